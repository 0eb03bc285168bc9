/*
 * Binds a list of Zueira items to RecyclerView rows of two kinds: items whose id is "ANUNCIO"
 * become ad rows, and all others become image cards. Each bind of an ad row creates a new ad view,
 * and if the ad request fails a fixed image is loaded instead. Card rows load the image with
 * Picasso and wire two buttons: the heart toggles the item in the favorites list that SharedPref
 * keeps as JSON, and share passes the item to the host activity's clickNaZueira. ctx must be that
 * host activity, because the share handler casts it.
 */
package br.com.jallafen.whats;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.jallafen.whats.model.Zueira;
import br.com.jallafen.whats.util.SharedPref;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TestRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; positions index straight into it, so any change to it needs a
     * notify call.
     */
    List<Zueira> contents;
    /**
     * Used for resources, Picasso and the ad view, and cast to an activity when sharing.
     */
    Context ctx;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    static final int TYPE_ANUNCIO = 0;
    static final int TYPE_CELL = 1;

    public TestRecyclerViewAdapter(List<Zueira> contents, Context ctx) {
        this.contents = contents;
        this.ctx = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        Zueira zueira = contents.get(position);
        // Every item needs a non-null id; the marker "ANUNCIO" picks the ad layout.
        if (zueira.id.equals("ANUNCIO")){
            return TYPE_ANUNCIO;
        }
        return TYPE_CELL;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both kinds use one holder class; ids missing from a layout leave those fields null. A
        // type other than the two returns null.
        ZueiraViewHolder pvh = null;
        View v = null;
        switch (i) {
            case TYPE_ANUNCIO:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_anuncio, viewGroup, false);
                pvh = new ZueiraViewHolder(v);
                break;
            case TYPE_CELL:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_card_big, viewGroup, false);
                pvh = new ZueiraViewHolder(v);
                break;
        }
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int i) {
        Zueira zueira = contents.get(i);
        final ZueiraViewHolder viewHolder = (ZueiraViewHolder) vh;

        if (zueira.id.equals("ANUNCIO")){
            MMAdView adView=new MMAdView(ctx);
// This is the placement id provided by your account manager.
            adView.setApid("YOUR_MM_APID");
// This sets an optional id you can provide to track pubs.
            adView.setId(MMSDK.getDefaultAdId());
            // Ad size in dp, converted to pixels for the layout params below.
            adView.setWidth(300);
            adView.setHeight(250);

// Convert the dps to pixels.
            int bannerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, ctx.getResources().getDisplayMetrics());
            int bannerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, ctx.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
                adViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

                adView.setLayoutParams(adViewLayout);
                // A row bound again drops the ad view of its last bind.
                viewHolder.relativeAnuncio.removeView((View) viewHolder.relativeAnuncio.getTag());
                viewHolder.relativeAnuncio.addView(adView);
                viewHolder.relativeAnuncio.setTag(adView);



// The ad flow process is started and will notify the provided listener.
            adView.getAd(new RequestListener() {
                @Override
                public void requestCompleted(MMAd mmAd) {

                }

                @Override
                public void requestFailed(MMAd mmAd, MMException e) {
                    // On failure the row's image view shows a fixed promotional picture from the
                    // server.
                    Picasso.with(ctx)
                            .load("http://exemplo-app.example/whats/admin/imagens/bebe_propaganda.jpg")
                            .noFade().into(viewHolder.imagem);

                }

                @Override
                public void onSingleTap(MMAd mmAd) {

                }

                @Override
                public void MMAdOverlayLaunched(MMAd mmAd) {

                }

                @Override
                public void MMAdRequestIsCaching(MMAd mmAd) {

                }

                @Override
                public void MMAdOverlayClosed(MMAd mmAd) {

                }


            });
            Log.v("Anuncio","Anuncio view adapter");
        }else {
            // The icon follows the item's in-memory favorite flag at bind time.
            if (zueira.favorite){
                viewHolder.imageViewFavorite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.favourite24_fill));
            }else {
                viewHolder.imageViewFavorite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.favourite24));
            }
            Picasso.with(ctx)
                    .load(zueira.link)
                    .noFade().into(viewHolder.imagem);
            // The item travels in the view's tag, and the listener reads it at click time, so a
            // reused holder acts on the item it was last bound to.
            viewHolder.imageViewFavorite.setTag(zueira);
            viewHolder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Zueira zueira = (Zueira) view.getTag();
                    // Set before the toggle and corrected at the end once the new state is known.
                    viewHolder.imageViewFavorite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.favourite24_fill));
                    Gson gson = new Gson();
                    // Reloads the stored list on each tap; its objects are new instances, so the
                    // match below compares ids, not references.
                    ArrayList<Zueira> zueirasFavoritas = gson.fromJson(SharedPref.getFavoritos(ctx),  new TypeToken<List<Zueira>>(){}.getType());
                    if (zueira.favorite) {
                        Log.v("Favoritos: ","desFAVORITA");
                        // break right after remove leaves the for-each before its iterator runs
                        // again, avoiding a ConcurrentModificationException; if no id matches, the
                        // flag stays true.
                        for (Zueira zu:zueirasFavoritas){
                            Log.v("Favoritos: ","Varrendo zueira: "+zu);
                            if (zu.id.equals(zueira.id)){
                                zueirasFavoritas.remove(zu);
                                zueira.favorite = false;
                                Log.v("Favoritos: ","Removido: "+zu.id);
                                break;
                            }
                        }
                    }else {
                        // The flag is set before adding, so the stored JSON records the item as
                        // favorite.
                        zueira.favorite = true;
                        zueirasFavoritas.add(zueira);
                        Log.v("Favoritos: ","FAVORITA: id: "+zueira.id);
                    }
                    // Replaces the whole stored list with the updated JSON.
                    SharedPref.setFavoritos(ctx,gson.toJson(zueirasFavoritas));
                    Log.v("Favoritos: ","" + gson.toJson(zueirasFavoritas));
                    // Rebinds every row from contents.
                    TestRecyclerViewAdapter.this.notifyDataSetChanged();
                    if (zueira.favorite){
                        viewHolder.imageViewFavorite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.favourite24_fill));
                    }else {
                        viewHolder.imageViewFavorite.setImageDrawable(ctx.getResources().getDrawable(R.drawable.favourite24));
                    }
                }
            });
            viewHolder.compartilhar.setTag(zueira);
            viewHolder.compartilhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Zueira zueira = (Zueira) view.getTag();
                    try{
                        // Tries each host type in turn; a ClassCastException moves to the next,
                        // and FavoriteActivity is the last try, with no catch.
                        MainActivity activity = (MainActivity) ctx;
                        activity.clickNaZueira(zueira);
                    } catch (Exception e) {
                        try{
                            SearchActivity activity = (SearchActivity) ctx;
                            activity.clickNaZueira(zueira);
                        }catch (Exception ex){
                            FavoriteActivity activity = (FavoriteActivity) ctx;
                            activity.clickNaZueira(zueira);
                        }

                    }
                }
            });
        }

    }




    /**
     * One holder class serves both layouts; relativeAnuncio's tag holds the ad view added by its
     * last bind.
     */
    public static class ZueiraViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imagem;
        protected String url;
        protected Button compartilhar;
        protected RelativeLayout relativeAnuncio;
        protected ImageView imageViewFavorite;

        public ZueiraViewHolder(View v) {
            super(v);
            imagem = (ImageView) v.findViewById(R.id.imageViewZueira);
            compartilhar = (Button) v.findViewById(R.id.buttonCompartilhar);
            relativeAnuncio = (RelativeLayout) v.findViewById(R.id.relativeAnuncio);
            imageViewFavorite = (ImageView) v.findViewById(R.id.imageViewFavorite);

        }
    }



}
