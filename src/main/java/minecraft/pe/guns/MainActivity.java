/*
 * Runs a five-page intro carousel with arrow buttons and a bottom ad banner, and shows ads or a
 * promotional dialog as the user moves between pages. onCreate builds the pages, wires the pager
 * listener, then learns the ad consent status from MyApplication: it either asks MyApplication to
 * show the consent form or applies the status already stored. Status changes arrive as broadcasts
 * through admobChangeStatus, which resizes or loads the bottom banner. The interstitial and the
 * promotional banner list are static state owned by MyApplication and only read here.
 */
package minecraft.pe.guns;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import minecraft.pe.guns.adapter.ViewPagerFragmentAdapter;
import minecraft.pe.guns.admob.AdmobStatus;
import minecraft.pe.guns.admob.Constant;
import minecraft.pe.guns.fragment.FragmentGeneric;
import minecraft.pe.guns.fragment.FragmentInstruction5;
import minecraft.pe.guns.model.PlayMarketBanner;
import minecraft.pe.guns.util.SharedPrefs;

public class MainActivity extends AppCompatActivity {

    /**
     * Page order in this list is the pager index, so index 2 is the third intro page, which
     * triggers the promotional dialog.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ViewPager pager;
    private AdView mAdView;
    ImageView arrowLeft, arrowRight;
    CircleIndicator indicator;
    /**
     * Assigned only once the banner image has loaded and the dialog is created, so the button
     * handlers wrap cancel in a try.
     */
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initFragments();

        arrowLeft = findViewById(R.id.arrow_left);
        arrowRight = findViewById(R.id.arrow_right);
        pager = findViewById(R.id.viewPager);
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The right arrow is only updated for positions above 0; with five pages,
                // selecting index 4 hides it and selecting 3 shows it again.
                if(position == 0) {
                    arrowLeft.setVisibility(View.INVISIBLE);
                } else {
                    arrowLeft.setVisibility(View.VISIBLE);
                    if (position == fragments.size() - 1)
                        arrowRight.setVisibility(View.INVISIBLE);
                    else
                        arrowRight.setVisibility(View.VISIBLE);
                }

                // Leaving or reaching any page other than index 2 shows the shared interstitial if
                // one has finished loading; it is null until a serving consent status has been
                // sent.
                if(position == 2)
                    showBannerIfNeed();
                else if(MyApplication.mInterstitialAd != null && MyApplication.mInterstitialAd.isLoaded())
                    MyApplication.mInterstitialAd.show();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setCurrentItem(0);
        // Set directly because the pager starts on the first page, where going back is impossible.
        arrowLeft.setVisibility(View.INVISIBLE);

        mAdView = findViewById(R.id.adView);

        // MyApplication sends this broadcast each time it stores a new consent status.
        registerReceiver(admobChangeStatus, new IntentFilter(Constant.ADMOB_CHANGE_STATUS));
        // Consent is requested only while no status has been set yet; the answer reaches this
        // activity through admobChangeStatus. A status already set is applied at once.
        if(MyApplication.admobStatus == AdmobStatus.NOT_INITIALIZED)
            ((MyApplication)getApplication()).showConsentForm(MainActivity.this, false);
        else
            admobUpdateStatus(MyApplication.admobStatus);
    }

    /**
     * Picks a random promotional banner and shows it as a dialog at most once per 12 hours,
     * falling back to the interstitial inside that window.
     */
    void showBannerIfNeed(){
        try{

            Random r = new Random();
            // With an empty banner list, for example before the asynchronous fetch in
            // MyApplication has finished, nextInt throws IllegalArgumentException; the catch at
            // the end logs it and nothing is shown.
            int index = r.nextInt(MyApplication.banners.size());
            final PlayMarketBanner banner = MyApplication.banners.get(index);

            // the banner dialog is shown at most once every 12 hours
            long time = SharedPrefs.loadLongPrefs("time", 0L, MainActivity.this);
            // 1000*60*60*12 is 43,200,000 ms; with a stored time of 0 the check passes at once,
            // and after a dialog at time T the next one needs a current time past T + 43,200,000.
            if(time + (1000*60*60*12) < System.currentTimeMillis()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme);
                View child = getLayoutInflater().inflate(R.layout.dialog_download_app, null);

                ((TextView)child.findViewById(R.id.tvDialogMessage)).setText(banner.getText());

                child.findViewById(R.id.tvNow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The market scheme is tried first; if no app on the device handles it,
                        // ActivityNotFoundException switches to the web URL for the same package.
                        String packageName = banner.getPackage();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        try{
                            alert.cancel();
                        }catch (Exception e){
                        }
                    }
                });
                child.findViewById(R.id.tvLater).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            alert.cancel();
                        }catch (Exception e){
                        }
                    }
                });

                ImageView imageView = child.findViewById(R.id.bannerImage);
                    // The dialog is only built and shown after the image loads successfully;
                    // onError leaves the screen unchanged.
                    Picasso.with(MainActivity.this)
                            .load(banner.getImage())
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    builder.setView(child);
                                    alert =  builder.create();
                                    alert.show();
                                }

                                @Override
                                public void onError() {

                                }
                            });


                // The timestamp is stored when the image load starts, so a failed image load still
                // uses up the 12-hour window.
                SharedPrefs.saveLongPrefs("time", System.currentTimeMillis(), MainActivity.this);
            }else{
                if(MyApplication.mInterstitialAd != null && MyApplication.mInterstitialAd.isLoaded())
                    MyApplication.mInterstitialAd.show();
            }
        }catch (Exception e){
            Log.e("banner error", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Each page is a fragment that receives its layout resource under the "view_id" argument.
     */
    private void initFragments() {
        FragmentGeneric intro1 = new FragmentGeneric();
        Bundle b1 = new Bundle();
        b1.putInt("view_id", R.layout.fragment_intro1);
        intro1.setArguments(b1);
        fragments.add(intro1);

        FragmentGeneric intro2 = new FragmentGeneric();
        Bundle b2 = new Bundle();
        b2.putInt("view_id", R.layout.fragment_intro2);
        intro2.setArguments(b2);
        fragments.add(intro2);

        FragmentGeneric intro3 = new FragmentGeneric();
        Bundle b3 = new Bundle();
        b3.putInt("view_id", R.layout.fragment_intro3);
        intro3.setArguments(b3);
        fragments.add(intro3);

        FragmentGeneric intro4 = new FragmentGeneric();
        Bundle b4 = new Bundle();
        b4.putInt("view_id", R.layout.fragment_intro4);
        intro4.setArguments(b4);
        fragments.add(intro4);

        // Declared as FragmentGeneric but created as FragmentInstruction5, so the last page gets
        // that subclass's behaviour with the same argument key.
        FragmentGeneric intro5 = new FragmentInstruction5();
        Bundle b5 = new Bundle();
        b5.putInt("view_id", R.layout.fragment_intro5);
        intro5.setArguments(b5);
        fragments.add(intro5);
    }

    /**
     * Maps a consent status to the bottom banner's height and loading: serving statuses request an
     * ad, and other statuses set the height to wrap content.
     */
    private void admobUpdateStatus(AdmobStatus admobStatus){
        if(admobStatus == AdmobStatus.NON_PERSONALIZED || admobStatus == AdmobStatus.PERSONALIZED){
            AdRequest adRequest = MyApplication.getAdRequest();
            if(adRequest != null && mAdView != null){
                mAdView.loadAd(adRequest);
                // The height is widened to wrap content only once an ad actually arrives.
                mAdView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        mAdView.setLayoutParams(params);
                    }
                });
            }else if (mAdView != null){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                params.height = 0;
                mAdView.setLayoutParams(params);
            }

        }else if (mAdView != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            mAdView.setLayoutParams(params);
        }
    }

    /**
     * Reads the status from the broadcast extra and applies it; a missing extra gives null, which
     * takes the non-serving branch of admobUpdateStatus.
     */
    private BroadcastReceiver admobChangeStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                AdmobStatus admobStatus = (AdmobStatus) intent.getSerializableExtra(Constant.ADMOB_STATUS);
                admobUpdateStatus(admobStatus);
            } catch (Exception e) {
                // Any failure reading the extra is treated as NOT_INITIALIZED.
                admobUpdateStatus(AdmobStatus.NOT_INITIALIZED);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        registerReceiver(admobChangeStatus, new IntentFilter(Constant.ADMOB_CHANGE_STATUS));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(admobChangeStatus);
    }

    public void goBack(View view) {
        int i = pager.getCurrentItem();
        // ViewPager clamps the index to the page range, so goBack on the first page and goNext on
        // the last leave the page unchanged.
        pager.setCurrentItem(i-1);
    }

    public void goNext(View view) {
        int i = pager.getCurrentItem();
        pager.setCurrentItem(i+1);
    }
}
