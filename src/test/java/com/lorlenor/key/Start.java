/*
 * Runs the activity as GameTest does, but asserts nothing: after each step it prints the latest
 * dialog if it is showing, with its title, message and visible buttons, then the tree of visible
 * cocos2d nodes under the running scene, so the output shows what the screen holds.
 */
package com.lorlenor.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app: MainActivity launched as Android's launcher does, its main loop running for some
 * seconds, printing what the screen shows. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        show("started");
        // Positive is the first button, survival; negative then picks level 2.
        click(AlertDialog.BUTTON_POSITIVE);
        show("Survival chosen");
        click(AlertDialog.BUTTON_NEGATIVE);
        show("4 columns chosen");
        // Three seconds of the main loop, which in a survival round lets the board run untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("3 s later");
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String when) {
        System.out.println("== " + when + " ==");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog: " + shadowOf(d).getTitle() + " - " + shadowOf(d).getMessage());
            // Buttons -1 to -3 are positive, negative and neutral.
            for (int b = -1; b >= -3; b--)
                if (d.getButton(b).getVisibility() == android.view.View.VISIBLE)
                    System.out.println("  [" + d.getButton(b).getText() + "]");
        }
        print(CCDirector.sharedDirector().getRunningScene(), "");
    }

    private static void print(CCNode node, String indent) {
        // A hidden node is skipped together with all its children.
        if (!node.getVisible()) return;
        // Sprites print through their own toString, and other nodes print only their class name.
        System.out.println(indent + (node instanceof CCSprite ? node : node.getClass().getSimpleName()));
        for (CCNode c : node.getChildren()) print(c, indent + "  ");
    }
}
