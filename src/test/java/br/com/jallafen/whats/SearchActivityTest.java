/*
 * Drives SearchActivity with the test web API. It submits a term, checks the results and the
 * encoded request, checks that a later search screen suggests the earlier term, shares to the
 * installed package, and checks that going up finishes the screen and logs the exit.
 */
package br.com.jallafen.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends Ambiente {

    /** Types the term in the open search box and submits it; returns the results' list. */
    private static RecyclerView pesquisa(SearchActivity activity, String termo) throws Exception {
        // lista waits until the search page shows at least one row before the box is used.
        RecyclerView lista = lista(activity, RecyclerViewFragment.PESQUISA);
        // The first EditText inside the search box.
        final EditText campo = views(activity.findViewById(R.id.searchbox), EditText.class).get(0);
        // The field may not be visible at once, so typing waits for it.
        espera(() -> campo.getVisibility() == View.VISIBLE);
        campo.setText(termo);
        // IME_ACTION_SEARCH submits the term as the keyboard's search key would.
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The user scrolls on while the results load.
        lista.scrollBy(0, 2000);
        // Looks the list up again, waiting until it has rows after the submit.
        return lista(activity, RecyclerViewFragment.PESQUISA);
    }

    @Test
    public void pesquisaListaResultadosESugereOsMaisBuscados() throws Exception {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity_.class);
        List<Zueira> itens = itens(pesquisa(activity, "café"));
        // Four rows, the first three of which are results in this order.
        assertEquals(4, itens.size());
        assertEquals(Arrays.asList("1005", "1020", "1035"), Arrays.asList(itens.get(0).id, itens.get(1).id, itens.get(2).id));
        // The term is percent-encoded as UTF-8, so "é" becomes %C3%A9.
        assertTrue(api.pedidos.contains("/whats/api/zueira/search/0/caf%C3%A9"));

        final View caixa = Robolectric.setupActivity(SearchActivity_.class).findViewById(R.id.searchbox);
        // A fresh search screen shows "café" among its texts as a suggestion.
        espera(() -> views(caixa, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("café")));
    }

    @Test
    public void compartilhaParaOWhatsappInstalado() throws Exception {
        instalaWhatsapp();
        SearchActivity activity = Robolectric.setupActivity(SearchActivity_.class);
        assertEquals("com.whatsapp", compartilha(activity, pesquisa(activity, "gato")).getPackage());
    }

    @Test
    public void voltarFechaERegistraASaida() {
        // Leaving the screen must log Saida_Pesquisa with Pagina=0.
        voltaERegistraASaida(SearchActivity_.class, "Saida_Pesquisa");
    }
}
