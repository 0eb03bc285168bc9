/*
 * Builds a pager of four tabs, each holding a RecyclerViewFragment of one list type, and keeps
 * each tab's fragment in paginas so that paginaAtual can reach the visible one. The menu opens the
 * search and favorites screens. clickNaZueira shows the page's loading indicator and has Picasso
 * load the image into the target field. When the bitmap arrives, the target writes it as a JPEG on
 * a background thread, starts an ACTION_SEND share, and then clears the indicator.
 * fezPrimeiroScroll and apagaInstrucaoPull hide the two instruction views.
 */
package br.com.jallafen.whats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.jallafen.whats.fragment.RecyclerViewFragment;
import br.com.jallafen.whats.model.Zueira;

import com.flurry.android.FlurryAgent;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The app's start: the four lists in tabs, the way to Search and Favorites, and two instructions
 * over the list until the user has scrolled and pulled to refresh.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * TIPOS and TITULOS are parallel arrays indexed by pager position, so position 1 is MELHORES
     * titled "Melhores". getItem, getCount and getPageTitle all read them by that index, so both
     * must keep the same length and order.
     */
    private static final int[] TIPOS = {RecyclerViewFragment.FEED, RecyclerViewFragment.MELHORES,
            RecyclerViewFragment.NOVO, RecyclerViewFragment.ALEATORIO};
    private static final String[] TITULOS = {"Feed", "Melhores", "Novos", "Aleatório"};

    private MaterialViewPager mViewPager;
    /**
     * One slot per tab. A slot stays null until the pager has instantiated that position.
     */
    private RecyclerViewFragment[] paginas = new RecyclerViewFragment[TIPOS.length];
    private View instrucaoScroll;
    private View instrucaoPull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        setSupportActionBar(mViewPager.getToolbar());

        mViewPager.getViewPager().setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for the position, so each tab normally gets one newInstance.
                return RecyclerViewFragment.newInstance(TIPOS[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment may be one the manager kept from before a recreation.
                paginas[position] = (RecyclerViewFragment) super.instantiateItem(container, position);
                return paginas[position];
            }

            @Override
            public int getCount() {
                return TIPOS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITULOS[position];
            }
        });

        instrucaoPull = findViewById(R.id.instrucaoPull);
        instrucaoScroll = findViewById(R.id.instrucaoScroll);
        instrucaoScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the scroll instruction is handed to the visible page's Scroll method.
                paginaAtual().Scroll();
            }
        });
    }

    private RecyclerViewFragment paginaAtual() {
        // Reads the slot of the pager's current item. It is null if that position was never
        // instantiated.
        return paginas[mViewPager.getViewPager().getCurrentItem()];
    }

    public void fezPrimeiroScroll() {
        instrucaoScroll.setVisibility(View.GONE);
    }

    public void apagaInstrucaoPull() {
        instrucaoPull.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Any other id, such as home, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_pesquisar:
                SearchActivity_.intent(this).start();
                return true;
            case R.id.action_favoritos:
                FavoriteActivity_.intent(this).start();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shares as SearchActivity and FavoriteActivity do. The id is stored before the load because
     * the Target reads it when the bitmap arrives.
     */
    public void clickNaZueira(Zueira zueira) {
        // Both outcomes of the load clear this indicator: onBitmapFailed does it directly, and
        // onBitmapLoaded does it at the end of its thread.
        paginaAtual().showLoading();
        id_zueira_compartilhando = zueira.id;
        Picasso.with(this)
                .load(zueira.link).into(target);
    }

    /**
     * Holds a single id. For example, id 1001 makes the thread write 1001_imagem.jpg.
     */
    private String id_zueira_compartilhando;

    /**
     * Kept in a field because Picasso holds Targets only weakly.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // The page is captured on the main thread before the thread starts, so offLoading
            // reaches the page that was current when the bitmap arrived.
            final RecyclerViewFragment pagina = paginaAtual();
            // Disk I/O and encoding stay off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The folder sits directly under the external storage root. mkdir creates only
                    // this last level, and its false result when the folder already exists is
                    // ignored.
                    File pasta = new File(Environment.getExternalStorageDirectory().getPath() + "/ImagensParaWhatsapp/");
                    pasta.mkdir();
                    File arquivo = new File(pasta, id_zueira_compartilhando + "_imagem.jpg");
                    try {
                        FileOutputStream ostream = new FileOutputStream(arquivo);
                        // Encodes at quality 100. The stream is closed before the intent is built,
                        // so the file is complete when the receiving app reads it.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // The package is set only when it is installed. Otherwise the intent names
                        // no package and the system picks the receiver, as MainActivityTest
                        // expects with a null package.
                        if (SearchActivity.isAppInstalled(getApplicationContext(), "com.whatsapp")) {
                            share.setPackage("com.whatsapp");
                        }
                        // nextInt(10) returns 0 to 9, so about one share in ten adds the text and
                        // logs the event.
                        if (new Random().nextInt(10) == 2) {
                            share.putExtra(Intent.EXTRA_TEXT, "Enviado via Imagens para Whatsapp: www.exemplo-app.example/whats/");
                            FlurryAgent.logEvent("Viral_LinkCompartilhamento");
                        }
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(arquivo));
                        share.setType("image/jpeg");
                        // Lets the receiving app read the file URI.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so it runs whether the share started or failed.
                    pagina.offLoading();
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure no file is written and no share starts. Only the current page's indicator
            // is cleared.
            paginaAtual().offLoading();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
