package com.cylatra.simplecropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import app.unity.bridge.BridgeHandler;
import app.unity.bridge.BridgeManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MyCropViewTest {

    @Test
    public void croppedRotatedHeadImageIsSavedAndNamedToTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeManager.getInstance().initialize(game, (BridgeHandler) Proxy.newProxyInstance(
                BridgeHandler.class.getClassLoader(), new Class<?>[] {BridgeHandler.class}, (p, m, a) -> null));
        UnityPlayer.sentMessages.clear();

        // A 200x100 picture: red left half, blue right half.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.BLUE);
        File source = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MyCropView crop = Robolectric.buildActivity(MyCropView.class,
                new Intent(game, MyCropView.class).setData(Uri.fromFile(source))).setup().get();
        crop.findViewById(ViewIds.buttonRotateRight).performClick();
        crop.findViewById(ViewIds.buttonTmp).performClick();

        assertEquals(1, UnityPlayer.sentMessages.size());
        JSONObject reply = new JSONObject(UnityPlayer.sentMessages.get(0)[2]);
        assertEquals("GetHeadImageResult", reply.getString("callBackHandle"));
        assertEquals(1, reply.getInt("result"));
        String fileName = reply.getString("fileName");
        assertTrue(fileName, fileName.matches("scv\\d{8}_\\d{6}\\.jpeg"));
        assertTrue(crop.isFinishing());

        // Turned right, the red half is on top; the centred square is scaled to 512x512.
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(new File(crop.getExternalCacheDir(), fileName))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(256, 100)) > 200 && Color.blue(saved.getPixel(256, 100)) < 60);
        assertTrue(Color.blue(saved.getPixel(256, 400)) > 200 && Color.red(saved.getPixel(256, 400)) < 60);
    }
}
