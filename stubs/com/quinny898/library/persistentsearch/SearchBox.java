// Stand-in for the persistentsearch library, which no registry serves: a search bar with a menu
// button. Closed it shows the logo text; open, an editable field and the suggestion list.
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchBox extends LinearLayout {

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged();

        void onSearch(String searchTerm);

        void onSearchCleared();
    }

    private final Button menu;
    private final TextView logo;
    private final EditText campo;
    private final LinearLayout sugestoes;
    private SearchListener searchListener;
    private boolean aberta;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout barra = new LinearLayout(context);
        menu = new Button(context);
        menu.setText("Menu");
        barra.addView(menu);
        logo = new TextView(context);
        barra.addView(logo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        campo = new EditText(context);
        campo.setSingleLine();
        campo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        barra.addView(campo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(barra);
        sugestoes = new LinearLayout(context);
        sugestoes.setOrientation(VERTICAL);
        addView(sugestoes);
        mostra();

        campo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                pesquisa(campo.getText().toString());
                return true;
            }
        });
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTermChanged();
                    if (s.length() == 0) {
                        searchListener.onSearchCleared();
                    }
                }
            }
        });
    }

    public void setLogoText(String text) {
        logo.setText(text);
    }

    public void setMenuListener(final MenuListener listener) {
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick();
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setSearchString(String text) {
        campo.setText(text);
        campo.setSelection(text.length());
    }

    public void toggleSearch() {
        aberta = !aberta;
        mostra();
        if (searchListener != null) {
            if (aberta) {
                searchListener.onSearchOpened();
            } else {
                searchListener.onSearchClosed();
            }
        }
    }

    /**
     * Each suggestion added here stays listed whatever is typed, because this SearchBox never
     * filters its rows; the library's SearchBox keeps the searchables in a list and shows only
     * those that match the current text.
     */
    public void addSearchable(final SearchResult result) {
        TextView linha = new TextView(getContext());
        linha.setText(result.title);
        int lado = (int) (32 * getResources().getDisplayMetrics().density);
        result.icon.setBounds(0, 0, lado, lado);
        linha.setCompoundDrawables(result.icon, null, null, null);
        linha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchString(result.title);
                pesquisa(result.title);
            }
        });
        sugestoes.addView(linha);
    }

    private void mostra() {
        logo.setVisibility(aberta ? GONE : VISIBLE);
        campo.setVisibility(aberta ? VISIBLE : GONE);
        sugestoes.setVisibility(aberta ? VISIBLE : GONE);
    }

    private void pesquisa(String termo) {
        // The results show below the bar once the suggestions are out of the way.
        sugestoes.setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearch(termo);
        }
    }
}
