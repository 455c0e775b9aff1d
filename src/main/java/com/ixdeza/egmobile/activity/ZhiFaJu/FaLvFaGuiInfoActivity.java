/*
 * Shows the four strings passed in the launch extras (wftk, cftk, cfgd, tknr) in fixed text views
 * under a title bar, whose back button closes the screen.
 */
package com.ixdeza.egmobile.activity.ZhiFaJu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

public class FaLvFaGuiInfoActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhi_fa_ju_fa_lv_fa_gui_info);
        TextView wftk=(TextView)findViewById(R.id.flfg_info_wftk);
        TextView cftk=(TextView)findViewById(R.id.flfg_info_cftk);
        TextView cfgd=(TextView)findViewById(R.id.flfg_info_cfgd);
        TextView tknr=(TextView)findViewById(R.id.flfg_info_tknr);
        Bundle bundle=getIntent().getExtras();
        // Without extras, the views keep their layout text. If the bundle is present but a key is
        // missing, getString returns null for that view.
        if(bundle!=null){
            wftk.setText(bundle.getString("wftk"));
            cftk.setText(bundle.getString("cftk"));
            cfgd.setText(bundle.getString("cfgd"));
            tknr.setText(bundle.getString("tknr"));
        }
        LinearLayout vopButton = (LinearLayout) findViewById(R.id.head_menu);
        vopButton.setVisibility(View.VISIBLE);
        TextView topbutton=(TextView)findViewById(R.id.head_menu_text);
        topbutton.setText("返回");
        TextView textView=(TextView)findViewById(R.id.titel_text);
        textView.setText("法律法规详细信息");
        vopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
