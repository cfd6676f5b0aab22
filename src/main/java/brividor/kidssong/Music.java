/*
 * Plays one song from a fixed list of 23, chosen by an index passed in the launching intent, and
 * lets the user restart, stop, step forward or back, toggle repeat, or go back to the list screen.
 * oynat is the one place that creates a MediaPlayer and sets the three themed images; through
 * loop2 and mesajgonder it also reapplies the repeat setting, shows the title and logs an
 * analytics event. Every path that replaces or drops the player releases the old one first and
 * sets the field to null. A Timer fires every 40 ms and posts changepos to the main thread, which
 * floats the three images upward and respawns them below the screen. A phone-state listener stops
 * playback during a call and restarts the same song afterwards, while interstitial ads are shown
 * after counted button presses.
 */
package brividor.kidssong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class Music extends AppCompatActivity{
    TextView titleView;
    ImageButton play,stop,ileri,geri,liste,loop;
    /**
     * The single active player, or null when nothing is playing; code checks for null before
     * touching it, and oynat assumes the previous instance was already released.
     */
    MediaPlayer mediaPlayer;
    /**
     * loopMode only takes the values 0 (no repeat) and 1 (repeat); adCounter counts presses of
     * ileri and geri together, so the interstitial appears on every sixth step in either
     * direction.
     */
    int loopMode, adCounter;
    private InterstitialAd mInterstitialAd;
    AdView adView;
    /**
     * trackIndex indexes both Sarkilar and the cases of oynat and must stay within 0 to 22;
     * stopCount counts stop presses so that every third one shows the interstitial.
     */
    int trackIndex,stopCount=0;
    private TelephonyManager telephonyManager;
    /**
     * Set only when a call interrupted a playing song, so that the return to idle restarts
     * playback; a song already stopped by the user is not resumed after a call.
     */
    private boolean ongoingCall = false;
    private PhoneStateListener phoneStateListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    ImageView yildiz,ay,bulut;
    /**
     * Target positions that changepos moves on each tick and writes back to the views; they are
     * separate from the views' current positions, which the respawn checks read.
     */
    private float yildizX,yildizY,ayX,ayY,bulutX, bulutY;
    private int screenheight, screenwidth;
    /**
     * Titles in the same order as the cases in oynat, so Sarkilar[trackIndex] names the song that
     * is playing; with 23 entries the last valid index is 22, which is the wrap limit used by
     * ileri and geri.
     */
    static String[] Sarkilar={
            "ABC Song",
            "Baa Baa Black Sheep",
            "Baby Shark  Kids Songs",
            "Bath Song",
            "Bingo Dog Song",
            "Do You Like Broccoli",
            "Finger Family Song",
            "Five Little Monkeys",
            "Go Away Scary Monster",
            "Hickory Dickory Dock",
            "Hush Little Baby",
            "If Youre Happy",
            "Itsy Bitsy Spider",
            "Johny Johny Yes Papa",
            "Mary Had a Little Lamb",
            "Old MacDonald Had A Farm",
            "Put On Your Shoes",
            "Rain, Rain, Go Away",
            "Row row row your boat",
            "Seven Steps  Numbers",
            "Ten Little Indians",
            "The Wheels of the Bus",
            "Twinkle Twinkle Little Star"};


    /**
     * Created as the activity is constructed, so it posts to the main thread; this lets the
     * Timer's background thread hand view updates to the UI thread.
     */
    private Handler handler = new Handler();
    private Timer timer = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before oynat runs, because oynat sets images on ay, yildiz and bulut
        // and text on titleView.
        setContentView(R.layout.music);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        titleView=findViewById(R.id.textView);
        play=findViewById(R.id.play);
        stop=findViewById(R.id.stop);
        ileri=findViewById(R.id.ileri);
        geri=findViewById(R.id.geri);
        liste=findViewById(R.id.liste);
        loop=findViewById(R.id.loop);
        yildiz=findViewById(R.id.imageView2);
        ay=findViewById(R.id.imageView);
        bulut=findViewById(R.id.imageView3);

        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling only runs while the TextView is selected, so long titles scroll
        // instead of being cut off.
        titleView.setSelected(true);
        titleView.setSingleLine(true);

        //gelen intentten şarkı sırasını al
        trackIndex = getIntent().getIntExtra(AlarmClock.EXTRA_MESSAGE, trackIndex);

        // Playback starts right away; callStateListener is registered afterwards, so a call
        // already ringing at launch is only seen once the listener reports the current state.
        oynat();
        callStateListener();
        //geçiş reklamı
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.geçiş));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //banner reklam
        adView = findViewById(R.id.adView2);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner));
        //kapanınca geçiş reklamını yeniden yükle
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        gecis();
        banner();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenheight = size.y;
        screenwidth = size.x;

        bulut.setX(-80.0f);
        bulut.setY(-80.0f);
        // yildiz and ay start past the right edge and bulut past the top-left corner, with all
        // three 80 px above the top, until the timer's first ticks move them.
        yildiz.setX(screenwidth + 80.0f);
        yildiz.setY(-80.0f);
        ay.setX(screenwidth + 120.0f);
        ay.setY(-80.0f);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restart the current song from the beginning: the old player is released before
                // oynat creates a new one for the same trackIndex.
                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;}
                oynat();



            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;}

                // Example: the first and second presses only raise stopCount to 1 and 2; the third
                // makes it 3, which resets it to 0 and shows the interstitial.
                stopCount=stopCount+1;
                if(stopCount>2){
                    stopCount=0;
                    mInterstitialAd.show();}


                // With the player released, the title shows a fixed text instead of the song name.
                titleView.setText(R.string.c8);
            }
        });

        ileri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackIndex=trackIndex+1;
                adCounter=adCounter+1;
                // The counter is shared with geri: after six steps in any mix of directions it
                // exceeds 5, resets and shows the ad.
                if(adCounter>5){
                    adCounter=0;
                    mInterstitialAd.show();}

                // Wraps past the last title back to the first, e.g. 22 + 1 becomes 0.
                if(trackIndex>22){
                    trackIndex=0;}

                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;}

                oynat();
            }
        });

        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from 0 gives -1, which the check below turns into 22 before oynat
                // reads the index.
                trackIndex=trackIndex-1;
                adCounter=adCounter + 1;
                if(adCounter>5){
                    adCounter=0;
                    mInterstitialAd.show();}

                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;}

                if(trackIndex<0){
                    trackIndex=22;}
                oynat();

            }
        });

        loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggles between 0 and 1: from 1, adding one gives 2, which resets to 0.
                loopMode = loopMode+1;
                if(loopMode>1){
                    loopMode=0;}
                loop();
            }
        });

        liste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=null;}

                Intent intent = new Intent(Music.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this activity and any others in the
                // task, so MainActivity becomes the only screen and back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });

        // No delay and a 40 ms period, so about 25 ticks per second; the timer thread cannot touch
        // views, so each tick only posts changepos to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        changepos();
                    }
                });

            }
        }, 0, 40);
    }

    /**
     * Moves each image up by a fixed step per tick: bulut 10 px, yildiz 8 px and ay 6 px, i.e.
     * 250, 200 and 150 px per second at 25 ticks. When an image is fully above the screen, judged
     * by its current view position plus its height, it respawns 100 px below the bottom edge at a
     * random X. Example: a 100 px tall bulut at Y = -101 satisfies -101 + 100 < 0, so it gets a
     * new X in 0 to screenwidth - width and a Y of screenheight + 100.
     */
    public void changepos(){
        bulutY -= 10;
        if (bulut.getY() + bulut.getHeight() < 0) {
            // Math.random is below 1, so X stays under screenwidth minus the view width and the
            // image fits horizontally; floor keeps whole-pixel positions.
            bulutX = (float)Math.floor(Math.random() * (screenwidth - bulut.getWidth()));
            bulutY = screenheight + 100.0f;
        }
        bulut.setX(bulutX);
        bulut.setY(bulutY);

        yildizY -= 8;
        if (yildiz.getY() + yildiz.getHeight() < 0) {
            yildizX = (float)Math.floor(Math.random() * (screenwidth - yildiz.getWidth()));
            yildizY = screenheight + 100.0f;
        }
        yildiz.setX(yildizX);
        yildiz.setY(yildizY);

        ayY -= 6;
        if (ay.getY() + ay.getHeight() < 0) {
            ayX = (float)Math.floor(Math.random() * (screenwidth - ay.getWidth()));
            ayY = screenheight + 100.0f;
        }
        ay.setX(ayX);
        ay.setY(ayY);
    }


    /**
     * Requests an interstitial; it must finish loading before show can display anything.
     */
    private void gecis()
    {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Size and unit id are set in onCreate before this runs, as the banner needs both before it
     * can load.
     */
    private void banner(){

        adView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }




    /**
     * Applies the toggled repeat mode to the current player and shows a centered toast for the new
     * mode; if nothing is playing, nothing changes or shows, but loopMode keeps the value and
     * loop2 applies it to the next song.
     */
    private void loop(){

        if(mediaPlayer!=null) {
            if (loopMode == 1) {
                mediaPlayer.setLooping(true);
                Toast toast = Toast.makeText(this,R.string.c5, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else if(loopMode == 0) {
                mediaPlayer.setLooping(false);
                Toast toast = Toast.makeText(this,R.string.c6,Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }}

    }

    /**
     * A new MediaPlayer does not repeat by default, so oynat calls this after each creation to
     * carry the repeat setting over to the new song, then shows its title.
     */
    private void loop2(){

        if(mediaPlayer!=null) {
            if (loopMode == 1) {
                mediaPlayer.setLooping(true);
            } else if(loopMode == 0) {
                mediaPlayer.setLooping(false);
            }}
        titleView.setText(getString(R.string.c7)+" "+ Sarkilar[trackIndex]+"!!!              ");
    }


    /**
     * Creates and starts the player for trackIndex and sets the images for ay, yildiz and bulut,
     * then logs the song. Callers must release any earlier player first, because this overwrites
     * the field. Each case calls loop2, so the repeat mode and title are refreshed per song.
     */
    private void oynat(){

        switch(trackIndex){
            case 0:
                mediaPlayer = MediaPlayer.create(this, R.raw.abcsong);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.abc1);
                yildiz.setImageResource(R.drawable.abc2);
                bulut.setImageResource(R.drawable.abc3);

                loop2();
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(this, R.raw.baabaablacksheep);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.black1);
                yildiz.setImageResource(R.drawable.black2);
                bulut.setImageResource(R.drawable.black3);
                loop2();
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, R.raw.babysharkkidssongs);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.baby1);
                yildiz.setImageResource(R.drawable.fish);
                bulut.setImageResource(R.drawable.baby2);
                loop2();
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(this, R.raw.bathsong);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.bath1);
                yildiz.setImageResource(R.drawable.bath2);
                bulut.setImageResource(R.drawable.bath3);
                loop2();
                break;
            case 4:
                mediaPlayer = MediaPlayer.create(this, R.raw.bingodogsong);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.bingo1);
                yildiz.setImageResource(R.drawable.bingo2);
                bulut.setImageResource(R.drawable.bingo3);
                loop2();

                break;
            case 5:
                mediaPlayer = MediaPlayer.create(this, R.raw.doyoulikebroccoli);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.brokoli1);
                yildiz.setImageResource(R.drawable.brokoli2);
                bulut.setImageResource(R.drawable.brokoli3);
                loop2();
                break;

            case 6:
                mediaPlayer = MediaPlayer.create(this, R.raw.fingerfamilysong);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.finger1);
                yildiz.setImageResource(R.drawable.finger2);
                bulut.setImageResource(R.drawable.finger3);
                loop2();
                break;
            case 7:
                mediaPlayer = MediaPlayer.create(this, R.raw.fivelittlemonkeys);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.monkey1);
                yildiz.setImageResource(R.drawable.monkey2);
                bulut.setImageResource(R.drawable.monkey3);
                loop2();
                break;
            case 8:
                mediaPlayer = MediaPlayer.create(this, R.raw.goawayscarymonster);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.monster1);
                yildiz.setImageResource(R.drawable.monster2);
                bulut.setImageResource(R.drawable.monster3);
                loop2();
                break;


            case 9:
                mediaPlayer = MediaPlayer.create(this, R.raw.hickorydickorydock);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.clock1);
                yildiz.setImageResource(R.drawable.clock2);
                bulut.setImageResource(R.drawable.clock3);
                loop2();
                break;

            case 10:
                mediaPlayer = MediaPlayer.create(this, R.raw.hushlittlebaby);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.hush1);
                yildiz.setImageResource(R.drawable.hush2);
                bulut.setImageResource(R.drawable.hush3);
                loop2();
                break;
            case 11:
                mediaPlayer = MediaPlayer.create(this, R.raw.ifyourehappy);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.happy1);
                yildiz.setImageResource(R.drawable.happy2);
                bulut.setImageResource(R.drawable.happy3);
                loop2();
                break;
            case 12:
                mediaPlayer = MediaPlayer.create(this, R.raw.itsybitsyspider);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.itsy1);
                yildiz.setImageResource(R.drawable.itsy2);
                bulut.setImageResource(R.drawable.itsy3);
                loop2();
                break;

            case 13:
                mediaPlayer = MediaPlayer.create(this, R.raw.johnyjohnyyespapa);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.jon1);
                yildiz.setImageResource(R.drawable.jon2);
                bulut.setImageResource(R.drawable.jon3);
                loop2();
                break;
            case 14:
                mediaPlayer = MediaPlayer.create(this, R.raw.maryhadalittlelamb);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.lamp1);
                yildiz.setImageResource(R.drawable.lamp2);
                bulut.setImageResource(R.drawable.lamp3);
                loop2();
                break;
            case 15:
                mediaPlayer = MediaPlayer.create(this, R.raw.oldmacdonaldhadafarm);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.old1);
                yildiz.setImageResource(R.drawable.old2);
                bulut.setImageResource(R.drawable.old3);
                loop2();
                break;
            case 16:
                mediaPlayer = MediaPlayer.create(this, R.raw.putonyourshoes);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.put1);
                yildiz.setImageResource(R.drawable.put2);
                bulut.setImageResource(R.drawable.put3);
                loop2();
                break;
            case 17:
                mediaPlayer = MediaPlayer.create(this, R.raw.raingoaway);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.rain1);
                yildiz.setImageResource(R.drawable.rain2);
                bulut.setImageResource(R.drawable.rain3);
                loop2();
                break;
            case 18:
                mediaPlayer = MediaPlayer.create(this, R.raw.rowrow);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.row1);
                yildiz.setImageResource(R.drawable.row2);
                bulut.setImageResource(R.drawable.row4);
                loop2();
                break;

            case 19:
                mediaPlayer = MediaPlayer.create(this, R.raw.sevenstepsnumbers);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.num1);
                yildiz.setImageResource(R.drawable.num2);
                bulut.setImageResource(R.drawable.num3);
                loop2();
                break;

            case 20:
                mediaPlayer = MediaPlayer.create(this, R.raw.tenlittleindians);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.ind1);
                yildiz.setImageResource(R.drawable.ind2);
                bulut.setImageResource(R.drawable.ind3);
                loop2();
                break;
            case 21:
                mediaPlayer = MediaPlayer.create(this, R.raw.thewheelsofthebus);
                mediaPlayer.start();
                ay.setImageResource(R.drawable.bus1);
                yildiz.setImageResource(R.drawable.bus2);
                bulut.setImageResource(R.drawable.baby3);
                loop2();
                break;
            case 22:
                mediaPlayer = MediaPlayer.create(this, R.raw.twinkletwinklelittlestar);
                mediaPlayer.start();
                // This song uses the same three images as case 10.
                ay.setImageResource(R.drawable.hush1);
                yildiz.setImageResource(R.drawable.hush2);
                bulut.setImageResource(R.drawable.hush3);
                loop2();
                break;


        }
        // Runs after the switch for every trackIndex, so each play, step or post-call restart logs
        // one event.
        mesajgonder();
    }
    //müzik çalarken gelen arama için durdur, arama bitince yeniden çal
    private void callStateListener() {

        // Listening to call state in this way needs the READ_PHONE_STATE permission.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String arg1) {

                switch(state){

                    case TelephonyManager.CALL_STATE_IDLE:

                        // Restart only if a call stopped the song; a player that still exists or a
                        // song the user stopped is left as is. The song restarts from the
                        // beginning, since the old player was released.
                        if(mediaPlayer == null){
                            if(ongoingCall){
                                ongoingCall = false;
                                oynat();
                            }}
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Ringing and an active call are handled the same way: the player is released
                    // rather than paused, so its position is lost.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(mediaPlayer != null)
                        {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            titleView.setText(R.string.c8);
                            ongoingCall = true;
                        }
                        break;}}};

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Logs a SELECT_CONTENT event with fixed id and name strings and the current song title in the
     * content-type parameter; trackIndex must be within 0 to 22 here.
     */
    private void mesajgonder(){

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,"ŞARKI");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ÇALAN ŞARKI");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Sarkilar[trackIndex]);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more changepos calls are posted, then unregisters the call
        // listener so it cannot restart playback after the activity is gone.
        timer.cancel();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;}

    }

    /**
     * onPause and onStop only call super, so a song keeps playing while the activity is in the
     * background until a call, a button press or onDestroy stops it.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Like liste, this releases the player and replaces the task with MainActivity instead of
        // letting the default back handling run.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;}

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);


    }
}
