/*
 * Inflates a search bar with a back button, a search icon, a text field and a clear button.
 * Listeners are wired inside the two-argument constructor. The clear button shows only while the
 * field holds text, and tapping it empties the field. The keyboard's search action hides the soft
 * keyboard. Inserting more than 20 characters in one edit shows a length warning.
 */
package com.ixdevo.vpn.location.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.vpn.unblock.proxy.supervpn.R;

public class SearchView extends RelativeLayout {
    public EditText searchEditText;

    public Context context;
    public static final int DEFAULT_VALUE = 0;
    public LinearLayout clearButton;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with `attachToRoot` false returns the inflated root itself, so the
        // `findViewById` lookups below search that view, and `addView` then places it inside this
        // layout.
        View view = inflater.inflate(R.layout.custom_search_view, this, false);
        addView(view);

        clearButton = view.findViewById(R.id.right_btn);
        LinearLayout backBtn = view.findViewById(R.id.left_btn);
        ImageView searchButton = view.findViewById(R.id.search_btn);
        searchEditText = view.findViewById(R.id.edit_search);

        searchButton.setImageResource(R.mipmap.ic_appmanager_clear);
        // The clear button starts `GONE`, so it takes no space until the first edit. After that
        // `onTextChanged` switches it between `VISIBLE` and `INVISIBLE`, so it keeps its space
        // even when hidden.
        clearButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires `onTextChanged` with length 0, which hides this same
                // button again.
                searchEditText.setText("");
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Returning true consumes only the search action. Any other action returns false,
                // so the field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) SearchView.this.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // `charSequence` is the whole text after the change, so deleting the last
                // character sets the clear button to `INVISIBLE`.
                if (charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Warn when more than 20 characters are entered at once
                if (count > 20) {
                    Toast.makeText(SearchView.this.context, SearchView.this.context.getString(R.string.search_max_length), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }
}
