/*
 * Drives a socket-connected robot from two on-screen joysticks, two vertical sliders and a light
 * toggle, and shows whatever the robot sends back. At startup ConnectDialog asks for host and
 * port, saves them to preferences and starts ClientThread. ClientThread opens the socket, sets
 * mIsConnected and appends received text to a scrolling view through mHandler. Each touch, slider
 * change or toggle turns the current state into a short letter string with getCommand, getCommand2
 * or getCommand3. The matching PostCommand method adds a newline and queues the bytes on the
 * single mSender thread, or only shows a toast while no connection exists. onDestroy clears the
 * flag, closes the socket and shuts mSender down.
 */
package bravitra.apollo_joystick_1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends Activity {
    private AdView mAdView;
    /**
     * The activity itself, kept as a field so anonymous listeners and the worker threads can use
     * it for toasts and for building the connect dialog.
     */
    final Context context = this;
    public static int REQUEST_OPEN = 0;
    public static int REQUEST_HISTORY = 1;
    /**
     * Set true by ClientThread after it has the socket's input stream. The send methods and the
     * read loop both check it; onDestroy, end of stream and a reset or rejected error set it back
     * to false.
     */
    private boolean mIsConnected = false;
    /**
     * Light state read by getCommand3: 1 after the toggle is switched on, 2 after it is switched
     * off, and 0 before any change.
     */
    int led;
    int motor;
    /**
     * vel1 and vel2 hold the two slider values after onProgressChanged maps them, e.g. progress
     * 127 gives 0.
     */
    int vel1;
    int vel2;
    int vel3;
    int vel4;
    int vel5;
    int direction;
    String mot1;
    String mot2;
    String mot3;
    /**
     * js feeds getCommand and the first label set; js1 feeds getCommand2 and the second label set.
     */
    JoystickView js;
    JoystickView_1 js1;
    TextView textView1, textView2, textView3, textView4, textView5;
    TextView textView6, textView7, textView8, textView9, textView10 ;
    RelativeLayout layout_joystick;
    RelativeLayout layout_joystick_1;
    ImageView image_border;
    ImageView image_joystick;
    Button buttonPin2;
    Button buttonPin3;
    Button buttonPin4;
    ToggleButton luce_on_Off;
    boolean tgl = true;
    /**
     * Written by the Connect button just before ClientThread starts, and read once by ClientThread
     * when it opens the socket.
     */
    private String mStrHost = "";
    private String mStrPort = "";
    /**
     * Created in onCreate on the UI thread, so runnables that ClientThread and mSender post to it
     * run on the UI thread, where toasts and views may be touched.
     */
    Handler mHandler = null;
    /**
     * Assigned by ClientThread once the connection is made; stays null before that and is set back
     * to null after a reset or rejected error.
     */
    Socket mSocket = null;
    /**
     * Thread running the current ClientThread; it is replaced each time Connect is pressed.
     */
    Thread mThread = null;
    // Writes the commands: the UI thread may not use the network, and one thread keeps their order.
    final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * Received text is appended to mTextViewContent, and mScrollViewContent is scrolled so the
     * newest text stays in view.
     */
    ScrollView mScrollViewContent;
    TextView mTextViewContent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initializes the mobile ads SDK before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdView = (AdView) findViewById(R.id.ad_view);
        // The request marks the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);


        // Labels for the two slider values; they are final so the anonymous listeners below can
        // write to them.
        final TextView sliderText1 = (TextView) findViewById(R.id.verticalSeekbarText1);
        final TextView sliderText2 = (TextView) findViewById(R.id.verticalSeekbarText2);

        textView1 = (TextView)findViewById(R.id.textView1);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView4 = (TextView)findViewById(R.id.textView4);
        textView5 = (TextView)findViewById(R.id.textView5);
        layout_joystick = (RelativeLayout)findViewById(R.id.layout_joystick);
        // The stick and layout sizes, alphas, offset and minimum distance are passed to the
        // joystick as given; getX and getY below report positions in the joystick's own terms.
        js = new JoystickView(getApplicationContext(), layout_joystick, R.drawable.image_button_1);
        js.setStickSize(150, 150);
        js.setLayoutSize(400, 300);
        js.setLayoutAlpha(150);
        js.setStickAlpha(100);
        js.setOffset(90);
        js.setMinimumDistance(50);

        // Touch handler for the first joystick: it updates the five labels and sends the
        // getCommand line while the finger is down.
        layout_joystick.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Drawn first, so getX, getY, getAngle, getDistance and get8Direction reflect this
                // event.
                js.drawStick(event);
                // Each recognized direction from 0 to 8 sends the same getCommand line, which is
                // built from X and Y; the direction only chooses the label text. A value outside 0
                // to 8 updates the numbers but sends nothing.
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    textView1.setText("X : " + String.valueOf(js.getX()));
                    textView2.setText("Y : " + String.valueOf(js.getY()));
                    textView3.setText("Angle : " + String.valueOf(js.getAngle()));
                    textView4.setText("Distance : " + String.valueOf(js.getDistance()));
                    // 0 = center, 1..8 = directions clockwise starting from up
                    int direction = js.get8Direction();
                    if(direction == 1) {
                        textView5.setText("Direction : Up");
                        PostCommand();
                    } else if(direction == 2) {
                        textView5.setText("Direction : Up Right");
                        PostCommand();
                    } else if(direction == 3) {
                        textView5.setText("Direction : Right");
                        PostCommand();
                    } else if(direction == 4) {
                        textView5.setText("Direction : Down Right");
                        PostCommand();
                    } else if(direction == 5) {
                        textView5.setText("Direction : Down");
                        PostCommand();
                    } else if(direction == 6) {
                        textView5.setText("Direction : Down Left");
                        PostCommand();
                    } else if(direction == 7) {
                        textView5.setText("Direction : Left");
                        PostCommand();
                    } else if(direction == 8) {
                        textView5.setText("Direction : Up Left");
                        PostCommand();
                    } else if(direction == 0) {
                        textView5.setText("Direction : Center");
                        PostCommand();
                    }
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    textView1.setText("X :");
                    textView2.setText("Y :");
                    textView3.setText("Angle :");
                    textView4.setText("Distance :");
                    textView5.setText("Direction :");
                }
                // Returning true consumes ACTION_DOWN, which Android needs in order to keep
                // delivering MOVE and UP events of that gesture to this listener.
                return true;
            }
        });

        textView6 = (TextView)findViewById(R.id.textView6);
        textView7 = (TextView)findViewById(R.id.textView7);
        textView8 = (TextView)findViewById(R.id.textView8);
        textView9 = (TextView)findViewById(R.id.textView9);
        textView10 = (TextView)findViewById(R.id.textView10);
        layout_joystick_1 = (RelativeLayout)findViewById(R.id.layout_joystick_1);
        js1 = new JoystickView_1(getApplicationContext(), layout_joystick_1, R.drawable.image_button);
        js1.setStickSize(150, 150);
        js1.setLayoutSize(400, 300);
        js1.setLayoutAlpha(150);
        js1.setStickAlpha(100);
        js1.setOffset(90);
        js1.setMinimumDistance(50);

        // Same pattern as the first joystick, but the line comes from getCommand2 through
        // PostCommand2 and the labels are textView6 to textView10.
        layout_joystick_1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                js1.drawStick(event);
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    textView6.setText("X : " + String.valueOf(js1.getX()));
                    textView7.setText("Y : " + String.valueOf(js1.getY()));
                    textView8.setText("Angle : " + String.valueOf(js1.getAngle()));
                    textView9.setText("Distance : " + String.valueOf(js1.getDistance()));
                    // 0 = center, 1..8 = directions clockwise starting from up
                    int direction = js1.get8Direction();
                    if(direction == 1) {
                        textView10.setText("Direction : Up");
                        PostCommand2();
                    } else if(direction == 2) {
                        textView10.setText("Direction : Up Right");
                        PostCommand2();
                    } else if(direction == 3) {
                        textView10.setText("Direction : Right");
                        PostCommand2();
                    } else if(direction == 4) {
                        textView10.setText("Direction : Down Right");
                        PostCommand2();
                    } else if(direction == 5) {
                        textView10.setText("Direction : Down");
                        PostCommand2();
                    } else if(direction == 6) {
                        textView10.setText("Direction : Down Left");
                        PostCommand2();
                    } else if(direction == 7) {
                        textView10.setText("Direction : Left");
                        PostCommand2();
                    } else if(direction == 8) {
                        textView10.setText("Direction : Up Left");
                        PostCommand2();
                    } else if(direction == 0) {
                        textView10.setText("Direction : Center");
                        PostCommand2();
                    }
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    textView6.setText("X :");
                    textView7.setText("Y :");
                    textView8.setText("Angle :");
                    textView9.setText("Distance :");
                    textView10.setText("Direction :");
                }
                return true;
            }
        });

        // Shows a page bundled in the app's assets, with JavaScript enabled for it.
        WebView myWebView = (WebView) findViewById(R.id.wv1);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("file:///android_asset/fullscreen.html");
        sliderText1.setTextSize(48);
        sliderText2.setTextSize(48);
        VerticalSeekBar verticalSeekbar1 = (VerticalSeekBar) findViewById(R.id.verticalSeekbar1);
        VerticalSeekBar verticalSeekbar2 = (VerticalSeekBar) findViewById(R.id.verticalSeekbar2);
        // Must exist before ConnectDialog starts ClientThread, which posts to it.
        mHandler = new Handler();
        mTextViewContent = (TextView) findViewById(R.id.textViewContent);
        mScrollViewContent = (ScrollView) findViewById(R.id.scrollViewContent);
        mScrollViewContent.setSmoothScrollingEnabled(true);
        // The connect prompt appears at startup; until a connection succeeds every control only
        // shows the "Please connect first" toast.
        ConnectDialog();

        verticalSeekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress around 127: progress 127 gives 0, 200 gives 146 and 0 gives -254.
                // Every change, by the user or not, then sends the getCommand2 line, which is
                // built from js1's position.
                vel1=(progress-127)*2;
                sliderText1.setText(vel1+"");
                PostCommand2();
            }
        });

        verticalSeekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same mapping as the first slider, e.g. progress 130 gives 6.
                vel2=(progress-127)*2;
                sliderText2.setText(vel2+"");
                PostCommand2();
            }
        });

        luce_on_Off = (ToggleButton)findViewById(R.id.luce_Toggle);
        // Each toggle change records led and then sends the light command. On sets 1 and off sets 2.
        luce_on_Off .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked == true) {
                    luce_on_Off.setBackgroundResource(R.drawable.luce_on);
                    led=1;
                    PostCommand3();
                } else {
                    luce_on_Off.setBackgroundResource(R.drawable.luce_off);
                    led=2;
                    PostCommand3();
                }
            }
        });

    }

    /**
     * Builds and shows the connect dialog from R.layout.connect. The fields are prefilled from the
     * "TinyTelnet" preferences; Connect saves the entered values and starts a new ClientThread,
     * and Cancel just closes the dialog.
     */
    private void ConnectDialog() {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.connect, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setView(promptsView);
        final EditText edIP = (EditText) promptsView
                .findViewById(R.id.editTextIP);
        final EditText edPort = (EditText) promptsView
                .findViewById(R.id.editTextPort);
        // First run shows an empty IP and port "23".
        SharedPreferences prefs = getSharedPreferences("TinyTelnet",
                MODE_PRIVATE);
        final String ip = prefs.getString("server-ip", "");
        final String port = prefs.getString("server-port", "23");
        edIP.setText(ip);
        edPort.setText(port);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Connect",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        String strIP = edIP.getText().toString();
                        String strPort = edPort.getText().toString();
                        // An empty IP or port returns at once; the dialog still closes, nothing is
                        // saved and no thread starts.
                        if (strIP.equals("") || strPort.equals(""))
                            return;
                        {
                            SharedPreferences prefs = getSharedPreferences(
                                    "TinyTelnet", MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefs.edit();

                            ed.putString("server-ip", strIP);
                            ed.putString("server-port", strPort);
                            // Saved so the next dialog is prefilled; the connection itself uses
                            // the values copied into mStrHost and mStrPort below.
                            ed.commit();

                            // Set before mThread.start(), so the new thread sees these values when
                            // it reads them.
                            mStrHost = strIP;
                            mStrPort = strPort;

                            // An earlier ClientThread is stopped before a new one is created, so
                            // only one thread owns mSocket.
                            if (mThread != null) {
                                mThread.stop();
                                mThread = null;
                            }
                            mThread = new Thread(new ClientThread());

                            mThread.start();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public String getCommand() {

        String command="";

        if(js.getX()>200)
            command=command+"T";
        if(js.getX()>150 && js.getX()<=199)
            command=command+"S";
        if(js.getX()>100 && js.getX()<=149)
            command=command+"R";
        if(js.getX()>50 && js.getX()<=99)
            command=command+"Q";
        if(js.getX()>=-49 && js.getX()<=49)
            command=command+"P";
        if(js.getX()<-50 && js.getX()>=-99)
            command=command+"O";
        if(js.getX()<-100 && js.getX()>=-149)
            command=command+"N";
        if(js.getX()<-150 && js.getX()>=-198)
            command=command+"M";
        if(js.getX()<-200)
            command=command+"L";
        if(js.getY()>200)
            command=command+"I";
        if(js.getY()>150 && js.getY()<=199)
            command=command+"H";
        if(js.getY()>100 && js.getY()<=149)
            command=command+"G";
        if(js.getY()>50 && js.getY()<=99)
            command=command+"F";
        if(js.getY()>=-49 && js.getY()<=49)
            command=command+"E";
        if(js.getY()<-50 && js.getY()>=-99)
            command=command+"D";
        if(js.getY()<-100 && js.getY()>=-149)
            command=command+"C";
        if(js.getY()<-150 && js.getY()>=-198)
            command=command+"B";
        if(js.getY()<-200)
            command=command+"A";
        return command;
    }

    /**
     * Builds the second joystick's line, Y letter first and then an optional X letter. Example: Y
     * = 80 and X = 130 gives "ad"; Y = 0 and X = 0 gives "c".
     */
    public String getCommand2() {
        String command="";

        if(js1.getY()>50)
            command=command+"a";
        if(js1.getY()<49 && js1.getY()>-49)
            command=command+"c";
        if(js1.getY()<-50)
            command=command+"b";

        if(js1.getX()>100)
            command=command+"d";
        if(js1.getX()<-100)
            command=command+"e";

        return command;
    }

    /**
     * Turns led into a two-letter line: led 1 gives "Xx", led 2 gives "Yy", and led 0 gives an
     * empty string, which is still sent as a bare newline.
     */
    public String getCommand3() {
        String command="";

        if(led == 1)
            command=command+"X";
        if(led == 2)
            command=command+"Y";
        if(led == 1)
            command=command+"x";
        if(led == 2)
            command=command+"y";

        return command;
    }

    /**
     * Sends the light line from getCommand3 with the same connection check and queueing as
     * PostCommand.
     */
    private void PostCommand3() {
        if (mSocket == null || mIsConnected == false) {
            Toast.makeText(this.context, "Please connect first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Read at call time, so the value of led just set by the toggle listener is the one sent.
        String command3 = getCommand3();

        try {
            // The stream is fetched here on the UI thread; only the write itself runs on mSender.
            final OutputStream os = mSocket.getOutputStream();
            command3 = command3 + "\n";
            // Encoded before queueing, so the task writes a fixed byte array that later changes
            // cannot affect. With the newline, "Xx" becomes 3 bytes.
            final byte[] arrb = command3.getBytes("ASCII");
            // mSender has a single thread, so lines are written in the order they were queued,
            // even when they come from different controls.
            mSender.execute(new Runnable() {
                public void run() {
                    try {
                        os.write(arrb, 0, arrb.length);
                    } catch (Exception e) {
                        final String strMessage = "Error while sending:\r\n" + e.getMessage();
                        mHandler.post(new Runnable() {

                            public void run() {
                                Toast.makeText(MainActivity.this.context, strMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends the getCommand2 line for the second joystick and the sliders. Its connection check and
     * queueing are the same as in PostCommand.
     */
    private void PostCommand2() {
        if (mSocket == null || mIsConnected == false) {
            Toast.makeText(this.context, "Please connect first", Toast.LENGTH_SHORT).show();
            return;
        }

        String command2 = getCommand2();

        try {
            final OutputStream os = mSocket.getOutputStream();
            command2 = command2 + "\n";
            final byte[] arrb = command2.getBytes("ASCII");
            mSender.execute(new Runnable() {
                public void run() {
                    try {
                        os.write(arrb, 0, arrb.length);
                    } catch (Exception e) {
                        final String strMessage = "Error while sending:\r\n" + e.getMessage();
                        mHandler.post(new Runnable() {

                            public void run() {
                                Toast.makeText(MainActivity.this.context, strMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Hands the line to mSender, which writes it off the UI thread. It does nothing but toast
     * until ClientThread has both stored the socket and set mIsConnected.
     */
    private void PostCommand() {
        if (mSocket == null || mIsConnected == false) {
            Toast.makeText(this.context, "Please connect first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: X = -60 and Y = 230 give "OI", which is sent as "OI\n", 3 ASCII bytes.
        String command = getCommand();

        try {
            final OutputStream os = mSocket.getOutputStream();
            command = command + "\n";
            final byte[] arrb = command.getBytes("ASCII");
            mSender.execute(new Runnable() {
                public void run() {
                    try {
                        os.write(arrb, 0, arrb.length);
                    } catch (Exception e) {
                        // Write failures happen on mSender, so the message goes through mHandler
                        // to show the toast on the UI thread.
                        final String strMessage = "Error while sending:\r\n" + e.getMessage();
                        mHandler.post(new Runnable() {

                            public void run() {
                                Toast.makeText(MainActivity.this.context, strMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Clearing mIsConnected is what stops the read loop. interrupt does not unblock a socket read,
     * so the socket is closed too, which ends the current read at once.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mIsConnected) {
            mIsConnected = false;

            try {
                if (mThread != null) {
                    Thread t = mThread;
                    mThread = null;
                    t.interrupt();
                }
                if (mSocket != null)
                    mSocket.close();
            } catch (Exception e) {
            }
        }
        // mSender accepts no new tasks after this; writes already queued are still run.
        mSender.shutdown();

    }

    /**
     * Opens the connection from mStrHost and mStrPort and then reads until mIsConnected becomes
     * false. Text read from the socket is posted to the UI thread, and errors are shown as toasts.
     * Runs on mThread and shares mSocket and mIsConnected with the UI thread.
     */
    public class ClientThread implements Runnable {

        public void run() {

            // A port that is not a number, such as "abc", leaves the default 23.
            int port = 23;
            try {
                port = Integer.parseInt(mStrPort);
            } catch (NumberFormatException nfe) {
            }

            try {
                // Blocks until connected or failed; a failure, such as an unknown host or a
                // refused connection, goes to the outer catch.
                Socket mSocketTemp = new Socket(mStrHost, port);
                // mSocket is stored before mIsConnected is set, so the send methods never see the
                // flag without a socket.
                mSocket = mSocketTemp;
                InputStream is = mSocket.getInputStream();
                mIsConnected = true;

                // Each read takes at most 10000 bytes; longer input arrives over several
                // iterations.
                byte data[] = new byte[10000];
                int cnt;
                while (mIsConnected) {
                    try {
                        cnt = 0;
                        // cnt is cleared first, so if read throws, the iteration below sees 0 and
                        // shows nothing.
                        cnt = is.read(data, 0, data.length);
                        // End of stream is turned into an exception, so it is reported like any
                        // other read error. The robot has closed its side, so the loop ends.
                        if (cnt == -1) {
                            mIsConnected = false;
                            throw new Exception("Error while reading socket.");
                        }
                    } catch (Exception e) {
                        cnt = 0;
                        final String strMessage = "Error while receiving from server:\r\n" + e.getMessage();
                        mHandler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this.context, strMessage, Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Besides end of stream, only messages containing "reset" or "rejected" end
                        // the loop. Other read errors are shown and reading continues.
                        if (e.getMessage().indexOf("reset") != -1
                                || e.getMessage().indexOf("rejected") != -1) {
                            mIsConnected = false;
                            try {
                                mSocket.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            mSocket = null;
                            break;
                        }
                    }
                    // Nothing to show after an error or an empty read, so the loop goes straight
                    // to the next read.
                    if (cnt == 0)
                        continue;
                    // Only the bytes read are decoded, using the platform default charset, and
                    // carriage returns are dropped so CRLF line ends show as single line breaks.
                    final String strData = new String(data, 0, cnt).replace(
                            "\r", "");
                    // The UI thread appends the text and asks for a new layout. Scrolling is
                    // posted again so that it runs after this runnable returns, when the text view
                    // can report its new height.
                    mHandler.post(new Runnable() {
                        public void run() {
                            mTextViewContent.setText(mTextViewContent.getText()
                                    + strData);
                            mScrollViewContent.requestLayout();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    mScrollViewContent
                                            .smoothScrollTo(
                                                    0,
                                                    mTextViewContent
                                                            .getHeight());
                                }
                            });
                        }
                    });

                }

                // Reached when the loop ends through the flag, for example after end of stream or
                // when onDestroy clears it.
                mSocketTemp.close();
            } catch (Exception e) {
                // Catches connect failures and any other exception outside the inner catch; a null
                // message is shown as "Connection closed".
                mIsConnected = false;
                String message = e.getMessage();
                if(message == null) message = "Connection closed";
                else message = "Cannot connect to the Wifi Robot:\r\n" + message;
                final String strMessage=message;
                mHandler.post(new Runnable() {

                    public void run() {
                        Toast.makeText(MainActivity.this.context, strMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
}
