/*
 * Base of every screen. It sets the shared activity_base layout and builds the title bar from the
 * Intent extras. It then injects the subclass's layout and views into layout_main and calls
 * renderContentView with all extras as JSON. Screens open one another with makeStyle, which
 * carries the title-bar style, followed by openActivity or openActivityForResult, which attach the
 * data string that subclasses read back from the "data" key.
 */
package com.wellebex.sdlcyy.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.sdlcyy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Base of every screen: the title bar from the screen's style, the injected layout and views, then
 * renderContentView with the style and the "data" string.
 */
public abstract class HsBaseActivity extends FragmentActivity {
    /**
     * Set at the start of onCreate, so inner classes of subclasses reach the activity through it.
     */
    protected HsBaseActivity mThis;
    /**
     * Read from the "moduleType" extra; a missing extra gives 0.
     */
    protected int mModuleType;
    protected String mTitle;

    public abstract void renderContentView(Bundle savedInstanceState, JSONObject json);

    protected void clickRightButton(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        // Must come before the findViewById calls and the injection, which all look inside this
        // layout.
        setContentView(R.layout.activity_base);
        // A launch without extras gets an empty Bundle, so every lookup below returns null or 0.
        Bundle style = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mModuleType = style.getInt("moduleType");
        mTitle = style.getString("title");
        ((TextView) findViewById(R.id.base_title)).setText(mTitle);
        Button left = (Button) findViewById(R.id.base_left_button);
        // The icon value only decides visibility; the button shows only leftText.
        if (style.getString("leftIcon") != null || style.getString("leftText") != null) {
            left.setVisibility(View.VISIBLE);
            left.setText(style.getString("leftText"));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button always closes the screen.
                    finish();
                }
            });
        }
        Button right = (Button) findViewById(R.id.base_right_button);
        // Like the left side, the button appears when either value is set and shows only the text.
        if (style.getString("rightIcon") != null || style.getString("rightText") != null) {
            right.setVisibility(View.VISIBLE);
            right.setText(style.getString("rightText"));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the overridable hook, which does nothing unless a subclass
                    // overrides it.
                    clickRightButton(v);
                }
            });
        }
        // Injection runs before renderContentView so injected view fields are set when subclasses
        // use them.
        Ioc.getIoc().inject(this, R.id.layout_main);
        JSONObject json = new JSONObject();
        // Copies every extra, "data" included, under the same key.
        for (String key : style.keySet()) {
            JsonUtils.put(json, key, style.get(key));
        }
        renderContentView(savedInstanceState, json);
    }

    /** The Intent that opens that screen with its title bar. */
    public Intent makeStyle(Class<?> cls, int moduleType, String title, String leftIcon, String leftText,
            String rightIcon, String rightText) {
        // Every extra is set even when null; a null leftIcon and leftText leave the left button
        // hidden.
        return new Intent(this, cls).putExtra("moduleType", moduleType).putExtra("title", title)
                .putExtra("leftIcon", leftIcon).putExtra("leftText", leftText)
                .putExtra("rightIcon", rightIcon).putExtra("rightText", rightText);
    }

    public void openActivity(Intent style, String data) {
        // The data extra is added to the Intent passed in, so reusing that Intent carries this
        // data along.
        startActivity(style.putExtra("data", data));
    }

    public void openActivityForResult(int requestCode, Intent style, String data) {
        startActivityForResult(style.putExtra("data", data), requestCode);
    }
}
