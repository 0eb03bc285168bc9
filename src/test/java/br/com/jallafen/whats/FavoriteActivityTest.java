/*
 * Starts FavoriteActivity with two favorites already saved in SharedPref. It checks that they are
 * listed in stored order without any call to the list API, that sharing targets the installed
 * package, and that going up finishes the screen and logs the exit.
 */
package br.com.jallafen.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;
import br.com.jallafen.whats.util.SharedPref;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavoriteActivityTest extends Ambiente {

    @Before
    public void guardaFavoritos() {
        SharedPref.setFavoritos(RuntimeEnvironment.getApplication(),
                "[{\"id\":\"1007\",\"link\":\"http://api.example/whats/imagens/1007.jpg\",\"favorite\":true},"
                + "{\"id\":\"1003\",\"link\":\"http://api.example/whats/imagens/1003.jpg\",\"favorite\":true}]");
    }

    @Test
    public void listaOsFavoritosSemPedirAApi() throws Exception {
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity_.class);
        assertEquals("Favoritos", activity.getSupportActionBar().getTitle());
        List<Zueira> itens = itens(lista(activity, RecyclerViewFragment.FAVORITO));
        assertEquals(2, itens.size());
        assertEquals("1007", itens.get(0).id);
        assertEquals("1003", itens.get(1).id);
        assertTrue(itens.get(1).favorite);
        // The images' paths start with /whats/imagens/, so fetching them is allowed. Only requests
        // under /whats/api/ are ruled out.
        assertTrue(api.pedidos.stream().noneMatch(p -> p.startsWith("/whats/api/")));
    }

    @Test
    public void compartilhaParaOWhatsappInstalado() throws Exception {
        // The package must be installed before the activity starts for the share to name it.
        instalaWhatsapp();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity_.class);
        assertEquals("com.whatsapp", compartilha(activity, lista(activity, RecyclerViewFragment.FAVORITO)).getPackage());
    }

    @Test
    public void voltarFechaERegistraASaida() {
        voltaERegistraASaida(FavoriteActivity_.class, "Saida_Favoritos");
    }
}
