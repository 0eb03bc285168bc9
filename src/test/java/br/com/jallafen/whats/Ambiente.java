package br.com.jallafen.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.jallafen.whats.model.Zueira;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.picasso.Picasso;

import exemplo.api.ServidorApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as the system starts it (WhatsApplication_ from the manifest), against the web API
 * stand-in, which the JVM's proxy setting points the app's hosts at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ambiente {

    protected ServidorApi api;

    @Before
    public void iniciaApi() throws Exception {
        api = ServidorApi.inicia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        // Each test's app gets its own Picasso: the one kept from an earlier test may hold loads
        // whose results Robolectric dropped when that test ended.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void paraApi() {
        api.para();
    }

    /** Starts the launcher activity that the manifest names. */
    protected MainActivity inicia() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> classe = Class.forName(intent.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(classe.asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper, with time passing, until the condition holds (10 s at most). */
    protected static void espera(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condicao.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("a condição não foi atingida");
    }

    /** The list of the activity's page of the given type, waiting for its first items. */
    protected static RecyclerView lista(FragmentActivity activity, final int tipo) throws Exception {
        final RecyclerView[] lista = new RecyclerView[1];
        espera(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getArguments().getInt("tipo") == tipo && fragment.getView() != null) {
                    lista[0] = fragment.getView().findViewById(R.id.recyclerView);
                    return lista[0].getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
        return lista[0];
    }

    /** What each row of the list shows: the card's item, or null for an ad slot. */
    protected static List<Zueira> itens(RecyclerView lista) {
        RecyclerView.Adapter adapter = lista.getAdapter();
        List<Zueira> itens = new ArrayList<Zueira>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View compartilhar = holder.itemView.findViewById(R.id.buttonCompartilhar);
            itens.add(compartilhar == null ? null : (Zueira) compartilhar.getTag());
        }
        return itens;
    }

    /** The row at the position, scrolled into view. */
    protected static View linha(RecyclerView lista, int posicao) {
        lista.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** Every view of the type under the root, in order. */
    protected static <T extends View> List<T> views(View raiz, Class<T> tipo) {
        List<T> views = new ArrayList<T>();
        if (tipo.isInstance(raiz)) {
            views.add(tipo.cast(raiz));
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) raiz).getChildAt(i), tipo));
            }
        }
        return views;
    }

    /** A finger pulling the layout down from its top. */
    protected static void puxa(ViewGroup layout) throws Exception {
        long agora = SystemClock.uptimeMillis();
        for (int y = 10; y <= 610; y += 50) {
            int acao = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(agora, agora, acao, 100, y, 0));
        }
        // Robolectric runs the spinner's animation without calling View.onAnimationEnd, where
        // SwipeRefreshLayout tells its listener; this calls it as the last frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method fimDaAnimacao = View.class.getDeclaredMethod("onAnimationEnd");
        fimDaAnimacao.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            fimDaAnimacao.invoke(layout.getChildAt(i));
        }
    }

    /** Taps "Compartilhar" on the list's first card and returns the share that it starts. */
    protected static Intent compartilha(final Activity activity, RecyclerView lista) throws Exception {
        linha(lista, 0).findViewById(R.id.buttonCompartilhar).performClick();
        espera(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        File arquivo = new File(Environment.getExternalStorageDirectory(), "ImagensParaWhatsapp/" + itens(lista).get(0).id + "_imagem.jpg");
        assertEquals(Uri.fromFile(arquivo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(arquivo.length() > 0);
        return share;
    }

    protected static void instalaWhatsapp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
    }

    /** Up finishes the screen, and leaving it logs the exit with the current page. */
    protected static void voltaERegistraASaida(Class<? extends Activity> tela, String evento) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(tela).setup();
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.msg.startsWith(evento) && l.msg.contains("Pagina=0")));
    }
}
