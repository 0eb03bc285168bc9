/*
 * Shows a paged list of items, either fetched as JSON arrays from the endpoint chosen by the
 * screen type passed in the fragment arguments, or read from the favorites stored on the device.
 * onViewCreated sets up the RecyclerView, an endless scroll listener that requests later pages and
 * pull-to-refresh, and loads page 1 at once. getZueiras turns a page number into a URL and hands
 * it to buscaZueiras for the network, or calls carregaFavoritos for local data. Both append to the
 * shared mContentItems list, then notify the adapter on the UI thread. Refresh and search clear
 * that list before reloading page 1.
 */
package br.com.jallafen.whats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.jallafen.whats.EndlessScrollListener;
import br.com.jallafen.whats.MainActivity;
import br.com.jallafen.whats.R;
import br.com.jallafen.whats.TestRecyclerViewAdapter;
import br.com.jallafen.whats.Util;
import br.com.jallafen.whats.WhatsApplication;
import br.com.jallafen.whats.model.Zueira;
import br.com.jallafen.whats.util.SharedPref;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.widget.PullRefreshLayout;
import com.flurry.android.FlurryAgent;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class RecyclerViewFragment extends Fragment {


    /**
     * Screen type codes stored under "tipo". Each one except FEED selects its own endpoint in
     * getZueiras. FAVORITO reads local storage instead and turns off paging.
     */
    public static final int FEED = 1;
    public static final int MELHORES = 2;
    public static final int NOVO = 3;
    public static final int ALEATORIO = 4;
    public static final int PESQUISA = 5;
    public static final int FAVORITO = 6;

    /**
     * Set only by the scroll listener after it requests a page. Refresh and search do not reset
     * it.
     */
    public int PAGINA_ATUAL;

    PullRefreshLayout layout;

    /**
     * Holds FEED until onCreateView copies the value from the arguments.
     */
    private int TIPO_TELA = FEED;

    @ViewById
    View progress_wheel;

    /**
     * URL-encoded term added as the last path segment, but only when the screen is PESQUISA.
     */
    private String termo_pesquisa ="";

    @App
    WhatsApplication app;

    //Declare the Adapter as a field in the fragment so we can call notifyDataSetChanged on it
    private RecyclerView.Adapter mAdapter;

    /**
     * The list given to the adapter. Every change to it is followed by notifyDataSetChanged.
     */
    private List<Zueira> mContentItems = new ArrayList<Zueira>();

    //A RecyclerView within this RecyclerFragment
    private RecyclerView mRecyclerView;

    MaterialDialog mMaterialDialog;

    /**
     * onCreateView reads the arguments without a null check, so the fragment has to be built
     * through this factory.
     */
    public static RecyclerViewFragment newInstance(int TIPO) {
        RecyclerViewFragment frag = new RecyclerViewFragment_();
        Bundle args = new Bundle();
        args.putInt("tipo", TIPO);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Falls back to FEED if the bundle has no "tipo" key.
        TIPO_TELA = getArguments().getInt("tipo",FEED);
        //Inflate the RecyclerView layout you created
        return inflater.inflate(R.layout.fragment_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        //Standard RecyclerView boilerplate
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        progress_wheel = view.findViewById(R.id.progress_wheel);
        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        app = (WhatsApplication) getActivity().getApplication();

        //Instantiate the RecyclerView.Adapter
        mAdapter = new RecyclerViewMaterialAdapter(new TestRecyclerViewAdapter(mContentItems,getActivity()));
        // The inner adapter is wrapped so that MaterialViewPager can add its header space above
        // the items.
        mRecyclerView.setAdapter(mAdapter);

        //Endless scrolling listener for RecyclerView
        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Favorites come from a single stored list, so scrolling loads nothing more on
                // that screen.
                if (TIPO_TELA != FAVORITO) {
                    Log.v("TAG", "***** Loaded more: " + current_page);
                    getZueiras(current_page);
                    PAGINA_ATUAL = current_page;
                }
            }

            @Override
            public void notificaPrimeiroScroll() {
                // The cast fails if the host is not MainActivity, and the call fails if the
                // fragment is detached. Both are ignored so scrolling is not disturbed.
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.fezPrimeiroScroll();
                }
                catch (Exception e){

                }
            }
        };

        // Page 1 is requested here, before the scroll listener is attached. The listener is
        // expected to ask only for later pages.
        getZueiras(1);

        //Set the endless scrolling listener on the RecyclerView
        mRecyclerView.setOnScrollListener(listener);

        //Register the RecyclerView and the listener with MaterialViewPager so the toolbar
        //disappears upon upscrolling/reappears upon down scrolling.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, listener);

        setaPullToRefresh();
    }


    private void getZueiras(int current_page){
        // Each page holds 30 items, so page 1 gives offset 0 and page 3 gives offset 60.
        int parametro = (current_page - 1) * 30;
        String URL = "http://api.example/whats/api/zueira/feed/";

        switch (TIPO_TELA){
            case MELHORES: URL = "http://api.example/whats/api/zueira/top/"; break;
            case NOVO: URL = "http://api.example/whats/api/zueira/last/"; break;
            case ALEATORIO: URL = "http://api.example/whats/api/zueira/rand/"; break;
            case PESQUISA: URL = "http://api.example/whats/api/zueira/search/"; break;
            case FAVORITO: URL = "http://api.example/whats/api/zueira/not_matter/"; break;
            default: break;
        }
        // For example, NOVO on page 2 ends in ".../last/30".
        URL = URL + parametro;

        if(TIPO_TELA == PESQUISA){
            // For example, the term "gato" on page 1 gives ".../search/0/gato".
            URL = URL + "/" + this.termo_pesquisa;
        }

        if(TIPO_TELA != FAVORITO) {
            buscaZueiras(URL);
        }
        else{
            carregaFavoritos(getActivity());
        }
    }

    /**
     * Spaces in the term become '+'. The old items are cleared and page 1 is reloaded, but the
     * term only shows up in the URL when the screen type is PESQUISA.
     */
    public void search(String pesquisa) {

        try {
            pesquisa = URLEncoder.encode(pesquisa, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.termo_pesquisa = pesquisa;
        mContentItems.clear();
        mAdapter.notifyDataSetChanged();
        this.getZueiras(1);
    }


    /**
     * Runs on a background thread. Volley delivers the listener callbacks on the main thread, so
     * the list is changed there.
     */
    @Background
    public void buscaZueiras(String url){

        Gson gson = new Gson();
        // A stored "[]" or an empty default parses to an empty list, so nothing is marked as a
        // favorite.
        ArrayList<Zueira> zueirasFavoritas = gson.fromJson(SharedPref.getFavoritos(getActivity()), new TypeToken<List<Zueira>>() {}.getType());

        Log.v("Favoritos: ", "desFAVORITA");

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,"",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("TAG","Resposta "+response.toString());
                        for(int i = 0; i < response.length(); i++) {
                            // A malformed element is skipped and the loop goes on with the next
                            // one.
                            try {
                                JSONObject zueiraJ = (JSONObject) response.get(i);

                                String id = zueiraJ.getString("id");
                                String link = zueiraJ.getString("link");

                                Zueira zueira = new Zueira();
                                zueira.id = id;
                                zueira.link = link;

                                if(estaNosFavoritos(id, zueirasFavoritas)){
                                    zueira.favorite = true;
                                }

                                mContentItems.add(zueira);
                                Log.v("TAG", "Zueira adicionada: " + zueira);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An ad placeholder goes in after the element at index 15, even if
                            // that element failed to parse. A full page of 30 therefore adds 16
                            // items, an ad, 14 items and a final ad, for 32 entries.
                            if(i == 15){

                                Zueira zueira = new Zueira();
                                zueira.id = "ANUNCIO";
                                zueira.link = "";

                                mContentItems.add(zueira);
                            }
                        }

                        // A closing placeholder is appended to every response, even an empty one.
                        Zueira zueira = new Zueira();
                        zueira.id = "ANUNCIO";
                        zueira.link = "";

                        mContentItems.add(zueira);

                        atualizaTela();
                        offLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("TAG","Erro "+error.toString());
                offLoading();
                layout.setRefreshing(false);
            }
        });
        Log.v("TAG", "Buscando zueiras: "+url);
        showLoading();
        // showLoading is posted to the UI thread. The request runs asynchronously in the
        // application's queue.
        app.getRequestQueue().add(request);


    }

    /**
     * A linear scan that matches on id. It costs one pass over the favorites for each item
     * received.
     */
    private boolean estaNosFavoritos(String id, ArrayList<Zueira> zueirasFavoritas) {
        for(Zueira zu : zueirasFavoritas){
            Log.v("Favoritos: ","Varrendo zueira: "+zu);
            if(zu.id.equals(id)){
                return true;
            }
        }
        return false;
    }

    @UiThread
    public void showLoading(){
        // The @UiThread methods are posted to the main thread, so they are safe to call from the
        // background method and from callbacks.
        progress_wheel.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void offLoading(){
        progress_wheel.setVisibility(View.INVISIBLE);

    }

    @UiThread
    public void atualizaTela() {
        mAdapter.notifyDataSetChanged();

        // Stops the pull-to-refresh spinner once new data is shown.
        layout.setRefreshing(false);

    }

    /**
     * Scrolls down by 700 pixels. Any failure is logged and reported as an analytics event rather
     * than thrown.
     */
    public void Scroll(){

        try {

            mRecyclerView.smoothScrollBy(0, 700);
        } catch (Exception e) {
            Log.v("Tag", "Erro ao fazer scroll");
            FlurryAgent.logEvent("Erro_scroll");
        }

    }

    private void setaPullToRefresh() {

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, the list is cleared and page 1 reloaded. When offline, a dialog is
                // shown, the spinner stops, and the current items stay.
                if (Util.isOnline(getActivity())) {
                    FlurryAgent.logEvent("Pull_utilizado");

                    mContentItems.clear();
                    mAdapter.notifyDataSetChanged();
                    getZueiras(1);

                    solicitaRemocaoInstrucao();
                } else {
                    showInternetDialog();
                    layout.setRefreshing(false);
                }
            }


        });

    }

    /**
     * The exception is ignored when the host is not MainActivity or the fragment is detached.
     */
    private void solicitaRemocaoInstrucao() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            activity.apagaInstrucaoPull();
        } catch (Exception e) {

        }
    }

    private void showInternetDialog() {
        // Kept in a field so the button's click listener can dismiss it.
        mMaterialDialog = new MaterialDialog(getActivity()).setTitle("Sem conexão")
                .setMessage("Conecte a internet. E então arraste para baixo para atualizar.").setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();

    }

    /**
     * Runs on the calling thread and appends every stored favorite. Callers that do not clear
     * mContentItems first will end up with duplicates.
     */
    public void carregaFavoritos(Context ctx){

        showLoading();

        Gson gson = new Gson();
       ArrayList<Zueira> zueirasFavoritas = gson.fromJson(SharedPref.getFavoritos(ctx),new TypeToken<List<Zueira>>() {}.getType());

        mContentItems.addAll(zueirasFavoritas);

        atualizaTela();
        offLoading();

    }


}
