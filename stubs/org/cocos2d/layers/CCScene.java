// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's scene: the root node that the director runs.
 */
public class CCScene extends CCNode {
    public static CCScene node() {
        return new CCScene();
    }
}
