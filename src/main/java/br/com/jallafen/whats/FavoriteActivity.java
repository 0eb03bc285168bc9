/*
 * Shows the saved favorites in a list fragment and shares a tapped image. onCreate reports the
 * screen to analytics, sets up the toolbar and adds a RecyclerViewFragment in FAVORITO mode. The
 * adapter calls clickNaZueira, which stores the item id, shows the fragment's loading state and
 * has Picasso load the image into target. target writes the bitmap as a JPEG on a worker thread
 * and sends it with an ACTION_SEND intent, and every path of the load ends by calling offLoading.
 * onPause sends an exit event with the fragment's current page.
 */
package br.com.jallafen.whats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;

import com.flurry.android.FlurryAgent;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class FavoriteActivity extends ActionBarActivity{

    private MaterialViewPager mViewPager;
    /**
     * Added in onCreate; clickNaZueira, target and onPause all call it, so they rely on onCreate
     * having run first.
     */
    private RecyclerViewFragment searchFragment;
    /**GAnalytcs**/
    Tracker t;
    /**
     * Injected by AndroidAnnotations before onCreate's body runs, which initAnalytcs depends on to
     * reach the tracker.
     */
    @App
    WhatsApplication app;
    /**GAnalytcs**/



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setTitle("");

        // Sends one screen-view hit each time the activity is created.
        initAnalytcs();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Shows the Up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Favoritos");

        searchFragment = RecyclerViewFragment.newInstance(RecyclerViewFragment.FAVORITO);


        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is registered under the tag "search" in the container of activity_favorite.
        fragmentManager.beginTransaction().add(R.id.fragment_container, searchFragment, "search").commit();

        FlurryAgent.onPageView();


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Called by the adapter's share button. The id is stored before the load starts because target
     * reads it later, on another thread, to name the file; a second tap before the first share
     * finishes replaces it.
     */
    public void clickNaZueira(Zueira zueira){
        searchFragment.showLoading();
        id_zueira_compartilhando = zueira.id;
        // Delivery to target is asynchronous; target is kept in a field because Picasso holds only
        // a weak reference to a Target.
        Picasso.with(this)
                .load(zueira.link).into(target);
    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // Compressing and writing the file run off the main thread; bitmap is final so the
            // runnable can capture it.
            Thread th =new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ImagensParaWhatsapp/");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The name comes from the stored id, e.g. id "42" gives 42_imagem.jpg inside
                    // ImagensParaWhatsapp; sharing the same item again truncates and rewrites that
                    // file.
                    File file1 = new File(file, id_zueira_compartilhando+"_imagem.jpg");
                    try {
                        file1.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file1);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        Uri uri = Uri.fromFile(file1);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        /**
                         * Adicionando ao whatsapp
                         */
                        if (isAppInstalled(getApplicationContext(),"com.whatsapp")){
                            // Setting the package sends the intent straight to that app; when it
                            // is not installed, any handler of the send may receive it.
                            share.setPackage("com.whatsapp");
                        }
                        //text da mensagem
                        int value = new Random().nextInt(10);
                        // nextInt(10) returns 0 to 9, so only about one share in ten carries the
                        // promotional text and logs the viral event.
                        if (value == 2){
                            share.putExtra(android.content.Intent.EXTRA_TEXT, "Enviado via Imagens para Whatsapp: www.exemplo-app.example/whats/");
                            FlurryAgent.logEvent("Viral_LinkCompartilhamento");
                        }
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        //seta tipo da imagem
                        share.setType("image/jpeg");
                        // Grants the receiving app read access to the file URI.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // If no activity accepts the intent, the catch retries with a second
                            // intent.
                            startActivity(share); //chama app de compartilhamento
                        } catch (Exception e) {

                            // The retry has no package and always carries the text, so the system
                            // can route it to any app that takes JPEG sends.
                            Intent share2 = new Intent();
                            share2.setAction(Intent.ACTION_SEND);
                            share2.putExtra(android.content.Intent.EXTRA_TEXT, "Enviado via: www.exemplo-app.example/whats/");
                            share2.putExtra(Intent.EXTRA_STREAM, uri);
                            //seta tipo da imagem
                            share2.setType("image/jpeg");
                            share2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(share2);
                        }
                        // Clears the loading state once the send has been started; the outer catch
                        // does the same when writing or sharing throws.
                        searchFragment.offLoading();
                    }catch (Exception e){
                        searchFragment.offLoading();
                        e.printStackTrace();
                    }
                }
            });
            th.start();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The load failed, so nothing is shared and only the loading state is cleared.
            searchFragment.offLoading();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * getApplicationInfo throws NameNotFoundException for a package not on the device, which turns
     * into false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Written by clickNaZueira and read by target's worker thread.
     */
    private String id_zueira_compartilhando;

    @UiThread
    public void atualizaTela(){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Logs the exit with the fragment's current page, turned into text by string concatenation.
     */
    public void onPause() {
        Map<String, String> saidaParams = new HashMap<String, String>();
        saidaParams.put("Tela", "Favoritos");
        saidaParams.put("Pagina", ""+searchFragment.PAGINA_ATUAL);
        FlurryAgent.logEvent("Saida_Favoritos", saidaParams);
        Log.v("TAG", "Activity Paused");
        super.onPause();
    }

    private void initAnalytcs() {
        t = app.getTracker();
        t.setScreenName("Tela Favoritos Android");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
