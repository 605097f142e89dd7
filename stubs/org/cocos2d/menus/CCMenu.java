// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;

/**
 * Stand-in for cocos2d's menu layer. The game only declares fields of this type.
 */
public class CCMenu extends CCLayer {
}
