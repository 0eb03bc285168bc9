/*
 * Starts the launcher activity against the test web API and checks the main screen's behaviour. It
 * covers the feed's first page with its ad rows, the top tab, the menu, sharing, loading the next
 * page once, pull to refresh with and without a server or network, and marking and unmarking a
 * favorite. Each test reads rows through Ambiente's helpers, which wait on the main looper.
 */
package br.com.jallafen.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;
import br.com.jallafen.whats.util.SharedPref;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.millennialmedia.android.MMAdView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends Ambiente {

    @Test
    public void abreNoFeedComAnunciosQueMostramAImagemReserva() throws Exception {
        MainActivity activity = inicia();
        RecyclerView lista = lista(activity, RecyclerViewFragment.FEED);
        List<Zueira> itens = itens(lista);
        // 32 rows from offset 0: 30 items, with an ad slot after every 15. So 1001 to 1016 fill
        // rows 0 to 15, row 16 is an ad, 1017 to 1030 fill rows 17 to 30, and row 31 is an ad.
        assertEquals(32, itens.size());
        assertEquals("1001", itens.get(0).id);
        assertEquals("http://api.example/whats/imagens/1001.jpg", itens.get(0).link);
        assertEquals("1016", itens.get(15).id);
        assertNull(itens.get(16));
        assertEquals("1030", itens.get(30).id);
        assertNull(itens.get(31));
        assertTrue(api.pedidos.contains("/whats/api/zueira/feed/0"));

        final ImageView anuncio = linha(lista, 16).findViewById(R.id.imageViewZueira);
        espera(() -> anuncio.getDrawable() != null);
        // The ad row's image comes from the admin images path.
        assertTrue(api.pedidos.contains("/whats/admin/imagens/bebe_propaganda.jpg"));

        // Bound again, as after a favourite click, the ad row still holds one ad view.
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(16);
        lista.getAdapter().bindViewHolder(holder, 16);
        assertEquals(1, views(holder.itemView, MMAdView.class).size());
    }

    @Test
    public void abaMelhoresListaOsDeMaiorPontuacao() throws Exception {
        MainActivity activity = inicia();
        ((MaterialViewPager) activity.findViewById(R.id.materialViewPager)).getViewPager().setCurrentItem(1);
        List<Zueira> itens = itens(lista(activity, RecyclerViewFragment.MELHORES));
        assertEquals("1041", itens.get(0).id);
        assertEquals("1002", itens.get(1).id);
        assertTrue(api.pedidos.contains("/whats/api/zueira/top/0"));
    }

    @Test
    public void menuAbrePesquisaEFavoritos() throws Exception {
        MainActivity activity = inicia();
        shadowOf(activity).clickMenuItem(R.id.action_pesquisar);
        assertEquals(SearchActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_favoritos);
        assertEquals(FavoriteActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compartilhaDaLista() throws Exception {
        MainActivity activity = inicia();
        // No package is installed, so the share names none.
        assertNull(compartilha(activity, lista(activity, RecyclerViewFragment.FEED)).getPackage());
    }

    @Test
    public void rolarAteOFimCarregaAProximaPaginaUmaVez() throws Exception {
        MainActivity activity = inicia();
        final RecyclerView lista = lista(activity, RecyclerViewFragment.FEED);
        // The scroll instruction shows until the first user scroll.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instrucaoScroll).getVisibility());
        espera(() -> {
            // Scrolling repeats on each wait step until the next page has appended rows beyond the
            // first 32.
            lista.scrollBy(0, 2000);
            return lista.getAdapter().getItemCount() > 32;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.instrucaoScroll).getVisibility());
        List<Zueira> itens = itens(lista);
        // The second page comes from offset 30. Its rows start at 32 with 1031, and 1045 lands at
        // row 46.
        assertEquals("1031", itens.get(32).id);
        assertEquals("1045", itens.get(46).id);
        // Exactly one request for offset 30 despite the repeated scrolls, because
        // EndlessScrollListener stays loading until new items arrive.
        assertEquals(1, Collections.frequency(api.pedidos, "/whats/api/zueira/feed/30"));
        RecyclerViewFragment pagina = (RecyclerViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, pagina.PAGINA_ATUAL);
    }

    @Test
    public void puxarRecarregaAPrimeiraPagina() throws Exception {
        final MainActivity activity = inicia();
        RecyclerView lista = lista(activity, RecyclerViewFragment.FEED);
        // The list's parent is the SwipeRefreshLayout that the pull acts on.
        puxa((ViewGroup) lista.getParent());
        // A second request for offset 0 is the refresh.
        espera(() -> Collections.frequency(api.pedidos, "/whats/api/zueira/feed/0") == 2
                && activity.findViewById(R.id.instrucaoPull).getVisibility() == View.GONE);
        // Back to 32 rows, so a refresh replaces the list instead of appending to it.
        espera(() -> lista.getAdapter().getItemCount() == 32);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("Pull_utilizado")));

        // With the API unreachable, the refresh indicator still stops.
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) lista.getParent();
        // With the server stopped, the refresh request fails.
        api.para();
        puxa(layout);
        espera(() -> !layout.isRefreshing());
    }

    @Test
    public void puxarSemConexaoAvisa() throws Exception {
        MainActivity activity = inicia();
        RecyclerView lista = lista(activity, RecyclerViewFragment.FEED);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Util.isOnline returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        puxa((ViewGroup) lista.getParent());
        espera(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals("Sem conexão")));
        // Still one request and 32 rows: without a connection the refresh fetches nothing.
        assertEquals(1, Collections.frequency(api.pedidos, "/whats/api/zueira/feed/0"));
        assertEquals(32, lista.getAdapter().getItemCount());
    }

    @Test
    public void favoritoMarcaEDesmarca() throws Exception {
        MainActivity activity = inicia();
        RecyclerView lista = lista(activity, RecyclerViewFragment.FEED);
        linha(lista, 0).findViewById(R.id.imageViewFavorite).performClick();
        // Marking stores the item's JSON in SharedPref.
        assertTrue(SharedPref.getFavoritos(activity).contains("\"id\":\"1001\""));
        assertEquals(R.drawable.favourite24_fill, desenho(linha(lista, 0)));

        // A new screen gets 1001 from the API marked as a favorite.
        MainActivity outra = inicia();
        RecyclerView outraLista = lista(outra, RecyclerViewFragment.FEED);
        // The API sends 1001 again, and the new screen marks it from the stored favorites.
        assertTrue(itens(outraLista).get(0).favorite);
        assertEquals(R.drawable.favourite24_fill, desenho(linha(outraLista, 0)));

        linha(outraLista, 0).findViewById(R.id.imageViewFavorite).performClick();
        // Unmarking from the second screen empties the shared stored list.
        assertEquals("[]", SharedPref.getFavoritos(activity));
        assertEquals(R.drawable.favourite24, desenho(linha(outraLista, 0)));
    }

    /**
     * Returns the resource id the favorite icon was created from, after checking that an icon is
     * set.
     */
    private static int desenho(View linha) {
        ImageView favorito = linha.findViewById(R.id.imageViewFavorite);
        assertNotNull(favorito.getDrawable());
        return shadowOf(favorito.getDrawable()).getCreatedFromResId();
    }
}
