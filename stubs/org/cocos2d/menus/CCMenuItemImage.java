// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's image menu item. The game only declares fields of this type.
 */
public class CCMenuItemImage extends CCNode {
}
