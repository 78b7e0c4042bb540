package com.calronia.game13;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calronia.common.ULUnityBridge;
import com.privivex.util.Constants;
import com.stub.payserver.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches ULWrapMainActivity under the manifest's application, with the pay
 * server stand-in on loopback, then plays the game's side as Unity does, one command per line of the file named
 * by the system property "commands". Every log line (the messages that reach Unity are logged under "Unity") and
 * the texts of each dialog shown are printed. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    @Test
    public void play() throws Exception {
        List<String> commands = Files.readAllLines(Paths.get(System.getProperty("commands")));
        PayServer server = new PayServer("{\"default\":{\"nButton\":\"2\"}}", Collections.singletonMap("GIFT2026", "001"));
        Constants.URL_NICYNAME = server.start();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ULWrapMainActivity.class).setup();
        idle();
        ULUnityBridge.setReceiver("SdkReceiver", "OnSdkMessage");
        int shown = printDialogs(0);
        for (String line : commands) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            ULUnityBridge.receiveFromUnity(line);
            idle();
            shown = printDialogs(shown);
        }
        server.stop();
    }

    /** Runs what is posted to the main looper, waiting a little for answers from the pay server. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static int printDialogs(int shown) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(shown, dialogs.size())) {
            if (dialog instanceof AlertDialog) {
                System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + " | "
                        + shadowOf((AlertDialog) dialog).getMessage());
            } else {
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("[dialog]" + texts);
            }
        }
        return dialogs.size();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
