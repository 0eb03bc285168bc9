package br.com.jallafen.whats;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;

import org.junit.Test;

/**
 * The README's start command (mvn -q test -Dtest=Iniciar): starts the web API stand-in and the app
 * in Robolectric, and prints what the first screen lists. Not part of the test run.
 */
public class Iniciar extends Ambiente {

    @Test
    public void mostraPrimeiraTela() throws Exception {
        MainActivity activity = inicia();
        System.out.println(activity.getSupportActionBar().getTitle() + ", aba Feed:");
        for (Zueira zueira : itens(lista(activity, RecyclerViewFragment.FEED))) {
            System.out.println(zueira == null ? "  [anúncio]" : "  " + zueira.id + "  " + zueira.link);
        }
    }
}
