/*
 * Robolectric tests that drive MainActivity against a loopback server socket playing the robot.
 * setUp binds the server and starts the activity, whose connect dialog is then the latest one.
 * connect() fills that dialog with the server's port, accepts the app's socket and sends a
 * greeting line. Tests then dispatch touches and clicks and read the one-line commands the app
 * writes. waitFor polls while draining the main looper, so UI updates posted from the app's read
 * thread show up before the assertions.
 */
package bravitra.apollo_joystick_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The robot's listening side, closed in tearDown.
     */
    private ServerSocket server;
    /**
     * The accepted app connection; stays null unless connect ran, and is set to null by tests that
     * close it themselves.
     */
    private Socket robot;
    private BufferedReader fromApp;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, with a backlog of one, bound to loopback only.
        server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Bounds accept to 5 s, so a test whose app never connects fails instead of hanging.
        server.setSoTimeout(5000);
        // setup() runs create, start and resume, so the connect dialog is already showing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // End of stream ends the app's read loop.
        if (robot != null)
            robot.close();
        server.close();
    }

    private void submit(String host, String port) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextIP)).setText(host);
        ((EditText) dialog.findViewById(R.id.editTextPort)).setText(port);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's handling is posted to the main looper, and idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so posted work
        // from background threads is processed.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so a timeout fails here as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    private String content() {
        return ((TextView) activity.findViewById(R.id.textViewContent)).getText().toString();
    }

    /** Connects to the robot and waits until the read loop shows its greeting. */
    private void connect() throws Exception {
        submit("127.0.0.1", String.valueOf(server.getLocalPort()));
        // Blocks until the app's socket arrives, or throws after the 5 s server timeout.
        robot = server.accept();
        robot.setSoTimeout(5000);
        fromApp = new BufferedReader(new InputStreamReader(robot.getInputStream(), "ASCII"));
        // The newline ends the line, so the greeting reaches the activity's content view.
        robot.getOutputStream().write("ready\n".getBytes("ASCII"));
        waitFor(() -> content().contains("ready"));
    }

    private void touch(int viewId, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event's x and y are local to the target view.
        activity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void connectDialogIsPrefilledFromPreferences() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.editTextIP)).getText().toString());
        // Without saved preferences the host is empty and the port defaults to 23.
        assertEquals("23", ((EditText) dialog.findViewById(R.id.editTextPort)).getText().toString());

        // commit writes synchronously, so the second activity built below already sees the values.
        activity.getSharedPreferences("TinyTelnet", Context.MODE_PRIVATE).edit()
                .putString("server-ip", "10.1.2.3").putString("server-port", "2323").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10.1.2.3", ((EditText) dialog.findViewById(R.id.editTextIP)).getText().toString());
        assertEquals("2323", ((EditText) dialog.findViewById(R.id.editTextPort)).getText().toString());
    }

    @Test
    public void connectSavesHostAndPortAndOpensTheSocket() throws Exception {
        connect();
        android.content.SharedPreferences prefs = activity.getSharedPreferences("TinyTelnet", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", prefs.getString("server-ip", null));
        assertEquals(String.valueOf(server.getLocalPort()), prefs.getString("server-port", null));
    }

    @Test
    public void emptyHostSavesNothingAndSendsNothing() throws Exception {
        submit("", String.valueOf(server.getLocalPort()));
        assertFalse(activity.getSharedPreferences("TinyTelnet", Context.MODE_PRIVATE).contains("server-ip"));
        // An empty host starts no read thread.
        assertNull(activity.mThread);
        ((ToggleButton) activity.findViewById(R.id.luce_Toggle)).performClick();
        // Without a connection the toggle shows a toast instead of sending.
        assertEquals("Please connect first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void robotTextShowsWithoutCarriageReturns() throws Exception {
        connect();
        robot.getOutputStream().write("hello\r\nrobot\r\n".getBytes("ASCII"));
        // Each received line is appended with its carriage return dropped and a newline added.
        waitFor(() -> content().equals("ready\nhello\nrobot\n"));
    }

    @Test
    public void failedConnectToasts() throws Exception {
        int port = server.getLocalPort();
        // Closing the server first makes the connection fail. String.valueOf turns a still-missing
        // toast text into "null", so polling goes on without a NullPointerException.
        server.close();
        submit("127.0.0.1", String.valueOf(port));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Cannot connect to the Wifi Robot:"));
    }

    @Test
    public void resetEndsTheReadLoop() throws Exception {
        connect();
        Thread loop = activity.mThread;
        // A linger of 0 makes close send a reset rather than a normal end of stream, so the read
        // loop sees an error; it must still end and clear the socket.
        robot.setSoLinger(true, 0);
        robot.close();
        // Cleared so tearDown does not close it a second time.
        robot = null;
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNull(activity.mSocket);
    }

    @Test
    public void endOfStreamEndsTheReadLoop() throws Exception {
        connect();
        Thread loop = activity.mThread;
        // A plain close gives the app an end of stream, which must end the loop and leave the app
        // disconnected.
        robot.close();
        robot = null;
        loop.join(5000);
        assertFalse(loop.isAlive());
        ((ToggleButton) activity.findViewById(R.id.luce_Toggle)).performClick();
        assertEquals("Please connect first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leftJoystickShowsAndSendsGetCommand() throws Exception {
        connect();
        // With the 400x300 layout centred at (200, 150), the touch gives x 0 and y -175. atan2
        // gives -90 degrees, and adding 360 reads 270, which is Up.
        touch(R.id.layout_joystick, MotionEvent.ACTION_DOWN, 200, -25);
        assertEquals("X : 0", text(R.id.textView1));
        assertEquals("Y : -175", text(R.id.textView2));
        assertEquals("Angle : 270.0", text(R.id.textView3));
        assertEquals("Distance : 175.0", text(R.id.textView4));
        assertEquals("Direction : Up", text(R.id.textView5));
        assertEquals("PB", fromApp.readLine());

        // x 175 and y 0 give angle 0, sector 3, Right.
        touch(R.id.layout_joystick, MotionEvent.ACTION_MOVE, 375, 150);
        assertEquals("Direction : Right", text(R.id.textView5));
        assertEquals("SE", fromApp.readLine());
        // 10 px off the axis still counts as its centre letter.
        touch(R.id.layout_joystick, MotionEvent.ACTION_MOVE, 375, 160);
        assertEquals("SE", fromApp.readLine());
        touch(R.id.layout_joystick, MotionEvent.ACTION_MOVE, 210, -25);
        assertEquals("PB", fromApp.readLine());

        touch(R.id.layout_joystick, MotionEvent.ACTION_UP, 375, 150);
        // On release the labels fall back to their bare prefixes.
        assertEquals("X :", text(R.id.textView1));
        assertEquals("Direction :", text(R.id.textView5));

        // The write runs off the main thread, where Android refuses network use.
        CompletableFuture<Boolean> onMainThread = new CompletableFuture<>();
        // An unconnected socket whose stream records the thread that writes the first byte.
        activity.mSocket = new Socket() {
            @Override
            public OutputStream getOutputStream() {
                return new OutputStream() {
                    @Override
                    public void write(int b) {
                        onMainThread.complete(Looper.getMainLooper().isCurrentThread());
                    }
                };
            }
        };
        touch(R.id.layout_joystick, MotionEvent.ACTION_DOWN, 200, -25);
        // Waits up to 5 s; if nothing is written, get throws and the test fails.
        assertFalse(onMainThread.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void rightJoystickShowsAndSendsGetCommand2() throws Exception {
        connect();
        // y = 225 - 150 = 75, angle 90, Down.
        touch(R.id.layout_joystick_1, MotionEvent.ACTION_DOWN, 200, 225);
        assertEquals("Y : 75", text(R.id.textView7));
        assertEquals("Direction : Down", text(R.id.textView10));
        assertEquals("a", fromApp.readLine());

        // x = 50 - 200 = -150, angle 180, Left.
        touch(R.id.layout_joystick_1, MotionEvent.ACTION_MOVE, 50, 150);
        assertEquals("X : -150", text(R.id.textView6));
        assertEquals("Direction : Left", text(R.id.textView10));
        assertEquals("ce", fromApp.readLine());

        touch(R.id.layout_joystick_1, MotionEvent.ACTION_UP, 50, 150);
        assertEquals("Distance :", text(R.id.textView9));
    }

    @Test
    public void joystickSectorsMinimumDistanceAndStickCircle() {
        JoystickView js = activity.js;
        // {x, y, direction} around the centre (200, 150) of the 400x300 layout.
        int[][] cases = {
                {0, -100, 1}, {100, -100, 2}, {100, 0, 3}, {100, 100, 4},
                {0, 100, 5}, {-100, 100, 6}, {-100, 0, 7}, {-100, -100, 8},
                {41, -100, 1}, {42, -100, 2}, {-41, -100, 1}, {-42, -100, 8},
                {0, -50, 1}, {0, -49, 0}};
        // Each DOWN recomputes the values. The up/up-right border lies at 22.5 degrees: for (41,
        // -100), atan(0.41) gives about 22.3, so the angle is 292.3 and (292.3 + 112.5) % 360 / 45
        // truncates to 0, giving sector 1. For 42 the angle is about 292.8, giving 45.3 / 45, so
        // sector 2.
        for (int[] c : cases) {
            touch(R.id.layout_joystick, MotionEvent.ACTION_DOWN, 200 + c[0], 150 + c[1]);
            assertEquals(c[0] + "," + c[1], c[2], js.get8Direction());
        }
        // The last case, 49 px up, is inside the 50 px minimum distance, so Y reads 0.
        assertEquals(0, js.getY());

        touch(R.id.layout_joystick, MotionEvent.ACTION_MOVE, 500, 150);
        // The reported X is the finger's raw offset, 500 - 200, not held to the circle.
        assertEquals(300, js.getX());
        View stick = ((android.view.ViewGroup) activity.findViewById(R.id.layout_joystick)).getChildAt(0);
        // Held at radius min(400, 300) / 2 - offset 90 = 60, drawn centred: 150 px stick.
        assertEquals(200 + 60 - 75, stick.getTranslationX(), 0.01);
        // At angle 0 the sine is 0, so the stick stays on the centre row.
        assertEquals(150 - 75, stick.getTranslationY(), 0.01);

        touch(R.id.layout_joystick, MotionEvent.ACTION_UP, 500, 150);
        // Release removes the stick from the layout.
        assertNull(stick.getParent());
    }

    @Test
    public void slidersShowMappedProgressAndSendGetCommand2() throws Exception {
        connect();
        int[][] sliders = {{R.id.verticalSeekbar1, R.id.verticalSeekbarText1},
                {R.id.verticalSeekbar2, R.id.verticalSeekbarText2}};
        for (int[] s : sliders) {
            VerticalSeekBar bar = activity.findViewById(s[0]);
            // A point a quarter of the way down the bar.
            touch(s[0], MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 4f);
            // A quarter down from the top: 254 - (int) (254 * 0.25) = 191, shown as (191 - 127) * 2.
            assertEquals(191, bar.getProgress());
            assertEquals("128", text(s[1]));
            // Each slider move sends a line to the robot.
            assertEquals("c", fromApp.readLine());
        }
    }

    @Test
    public void lightToggleSwapsBackgroundAndSendsGetCommand3() throws Exception {
        connect();
        ToggleButton toggle = activity.findViewById(R.id.luce_Toggle);
        toggle.performClick();
        // Each click swaps the background between the on and off drawables and sends one line.
        assertEquals(R.drawable.luce_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertEquals("Xx", fromApp.readLine());
        toggle.performClick();
        assertEquals(R.drawable.luce_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertEquals("Yy", fromApp.readLine());
        // After two clicks the activity's led field reads 2.
        assertEquals(2, activity.led);
    }

    @Test
    public void webViewLoadsBundledPageWithJavaScript() throws Exception {
        WebView webView = activity.findViewById(R.id.wv1);
        assertEquals("file:///android_asset/fullscreen.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // open throws if the asset is absent, so this also checks the page is bundled.
        activity.getAssets().open("fullscreen.html").close();
    }

    @Test
    public void adBannerIsInitialisedAndLoaded() {
        AdView banner = activity.findViewById(R.id.ad_view);
        // The grey background is only set when loadAd gets a non-null request after
        // MobileAds.initialize has stored a non-null id.
        assertEquals(Color.LTGRAY, ((ColorDrawable) banner.getBackground()).getColor());
    }

    @Test
    public void destroyClosesTheSocketAndEndsTheReadLoop() throws Exception {
        connect();
        Thread loop = activity.mThread;
        // Destroying the activity must close its socket and end the read loop.
        controller.pause().stop().destroy();
        loop.join(5000);
        assertFalse(loop.isAlive());
        // -1 means the robot sees end of stream, so the app closed its side.
        assertEquals(-1, robot.getInputStream().read());
    }
}
