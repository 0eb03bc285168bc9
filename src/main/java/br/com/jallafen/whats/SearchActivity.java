/*
 * Lets the user search items and share a chosen image. onCreate reports the screen, sets up the
 * toolbar, adds a RecyclerViewFragment in PESQUISA mode, wires the SearchBox and fetches the most
 * searched terms. A submitted term goes to the fragment's search, and the fetched terms become
 * suggestions in the box. Sharing works as on the favorites screen: clickNaZueira stores the item
 * id and loads the image into target, which writes a JPEG on a worker thread, sends it by intent
 * and then clears the loading state. onPause logs an exit event with the fragment's current page.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flurry.android.FlurryAgent;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SearchActivity extends ActionBarActivity{

    private MaterialViewPager mViewPager;
    /**
     * Added in onCreate and used by the search listener, clickNaZueira, target and onPause.
     */
    private RecyclerViewFragment searchFragment;
    /**
     * Set in initSearch; the request handler in buscaMaisBuscadas adds suggestions to it, so
     * initSearch must run first.
     */
    private SearchBox search;

    /**GAnalytcs**/
    Tracker t;
    /**
     * Injected before onCreate's body runs; initAnalytcs and buscaMaisBuscadas read the tracker
     * and request queue from it.
     */
    @App
    WhatsApplication app;
    /**GAnalytcs**/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("");

        // Sends one screen-view hit each time the activity is created.
        initAnalytcs();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Pesquisar");

        searchFragment = RecyclerViewFragment.newInstance(RecyclerViewFragment.PESQUISA);


        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.fragment_container, searchFragment, "search").commit();
        // Runs before buscaMaisBuscadas so search exists when the fetched suggestions arrive.
        initSearch();

        // @Background makes this call return at once, with the request queued from a worker
        // thread.
        buscaMaisBuscadas();

        FlurryAgent.onPageView();


    }

    private void initSearch() {
        // Needs the searchbox view from activity_search; later code assumes it was found.
        search = (SearchBox) findViewById(R.id.searchbox);
        // Set the Menu (hamburger) Button and implement a click listener
        search.setLogoText("Digite aqui");
        search.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                // Hamburger has been clicked
                // Clear the search text and close the search bar
                search.setSearchString("");
                // Clearing the text first means the bar toggles with no leftover term.
                search.toggleSearch();
            }

        });
// Set the Search listener to get real time updates from the Search EditText or receive the search term after the search has been performed
        search.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // Only a submitted term reaches the fragment; the other callbacks are empty, so
                // typing alone starts no search.
                searchFragment.search(searchTerm);
            }

            @Override
            public void onSearchCleared() {

            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Called by the adapter's share button; the id must be stored before the load because target
     * reads it afterwards, from another thread, to name the file.
     */
    public void clickNaZueira(Zueira zueira){
        searchFragment.showLoading();
        id_zueira_compartilhando = zueira.id;
        // target is kept in a field because Picasso holds only a weak reference to a Target.
        Picasso.with(this)
                .load(zueira.link).into(target);
    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // Compressing and writing the JPEG run off the main thread.
            Thread th =new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ImagensParaWhatsapp/");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Example: id "7" gives 7_imagem.jpg in ImagensParaWhatsapp; a later share of
                    // the same item truncates and rewrites it.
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
                            // With the package set the intent goes straight to that app; otherwise
                            // any handler of the send may take it.
                            share.setPackage("com.whatsapp");
                        }
                        //text da mensagem
                        int value = new Random().nextInt(10);
                        // nextInt(10) yields 0 to 9, so about one share in ten adds the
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
                            startActivity(share); //chama app de compartilhamento
                        } catch (Exception e) {

                            // Used when the first intent cannot be started: no package and always
                            // with text, so any JPEG send handler may take it.
                            Intent share2 = new Intent();
                            share2.setAction(Intent.ACTION_SEND);
                            share2.putExtra(android.content.Intent.EXTRA_TEXT, "Enviado via: www.exemplo-app.example/whats/");
                            share2.putExtra(Intent.EXTRA_STREAM, uri);
                            //seta tipo da imagem
                            share2.setType("image/jpeg");
                            share2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(share2);
                        }
                        // The outer catch also clears the loading state, so the indicator ends on
                        // success and on failure.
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
            // Without a bitmap nothing is shared; only the loading state is cleared.
            searchFragment.offLoading();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };



    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not on the device,
     * giving false.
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
     * Shared between clickNaZueira and target's worker thread.
     */
    private String id_zueira_compartilhando;


    @Background
    public void buscaMaisBuscadas(){
        // GET with an empty body; Volley calls the listeners on the main thread by default, so
        // they can touch the search box.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, "http://exemplo-app.example/whats/api/zueira/search/most", "",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("TAG", "Resposta "+response.toString() );

                        // Reads keys "1" to "9" in order; getString throws at the first missing
                        // key and break stops the loop, so keys after a gap are skipped. E.g. a
                        // reply with keys 1 to 4 adds four suggestions.
                        for (int i=1;i<=9;i++){
                            try {
                                // Each suggestion pairs the term with the logo128 drawable.
                                SearchResult option = new SearchResult(response.getString(i+""), getResources().getDrawable(R.drawable.logo128));
                                search.addSearchable(option);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // Opens the box so the suggestions show; this runs even when none were
                        // added.
                        search.toggleSearch();
                        atualizaTela();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, leaving the box without suggestions.
                Log.v("TAG", "Erro "+error.toString() );
            }
        });

        Log.v("TAG", "Buscando mais buscadas: ");
        // Uses the single queue created in WhatsApplication.onCreate.
        app.getRequestQueue().add(req);
    }

    @UiThread
    public void atualizaTela(){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; other items use the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Logs the exit with the fragment's current page, turned into text by concatenation.
     */
    public void onPause() {
        Map<String, String> saidaParams = new HashMap<String, String>();
        saidaParams.put("Tela", "Pesquisa");
        saidaParams.put("Pagina", ""+searchFragment.PAGINA_ATUAL);
        FlurryAgent.logEvent("Saida_Pesquisa", saidaParams);
        Log.v("TAG", "Activity Paused");
        super.onPause();
    }


    private void initAnalytcs() {
        t = app.getTracker();
        t.setScreenName("Tela Pesquisar Android");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
