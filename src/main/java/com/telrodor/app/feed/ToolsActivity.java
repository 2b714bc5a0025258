/*
 * Shows a screen of tool entries, each of which logs a user behaviour event labelled with TAG2 and
 * then opens its own activity. The screen view itself is logged on creation. One listener class
 * dispatches every tap by view id. The manufacturer entry gets a click listener only when the
 * stored sponsor name is not MSD and the sponsor tag is not IVF.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.activity.MarketActivity;
import com.telrodor.activity.MedicalToolsActivity;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.app.interact.InteractIndex;
import com.telrodor.app.manufacturer.ContactManufactureActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.SharedPreferencesMgr;

public class ToolsActivity extends BaseSearchActivity {
	
	private View layoutCal, layoutInteraction, layoutMarket, layoutMedical_tool,layoutMaf;
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {

      // Window features must be requested before any content is set, so this comes ahead of
      // setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.tools);
      super.onCreate(savedInstanceState);
      UserBehaviorTracker.sendPost(context, new UserBehaviorEntity("Feed_Sidebar","tool"));
      	// Used as the source of every Intent that the click listener starts.
      	mContext = this;
      	findView();
   }
   
 
   	private void findView() {
	   TextView title =(TextView)findViewById(R.id.txt_header_title);
	   title.setText(R.string.tool);       
   		layoutCal = findViewById(R.id.layout_cal);
   		layoutInteraction = findViewById(R.id.layout_interaction);
   		layoutMedical_tool = findViewById(R.id.layout_medical_tool);
   		layoutMarket = findViewById(R.id.layout_market);
        layoutMaf=findViewById(R.id.layout_maf);
   		
   		layoutCal.setOnClickListener(new MyOnClickListener());
   		layoutInteraction.setOnClickListener(new MyOnClickListener());
   		layoutMedical_tool.setOnClickListener(new MyOnClickListener());
   		layoutMarket.setOnClickListener(new MyOnClickListener());
        // the manufacturer entry stays inactive for these sponsors
        if(!SharedPreferencesMgr.getSponsorName().equalsIgnoreCase("MSD")&&!SharedPreferencesMgr.getSponsorTag().equalsIgnoreCase("IVF"))
        {
            layoutMaf.setOnClickListener(new MyOnClickListener());

        }
   	}
   	
   	/**
   	 * Each layout gets its own instance, but all instances share this switch on the clicked view's
   	 * id.
   	 */
   	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.layout_cal:
               // Each case logs its event before starting the activity, so the event is sent even
               // if navigation fails.
               UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG2,"Calc"));
				startActivity(new Intent(mContext,
						TabCalcList_NewActivity.class));
				break;
			case R.id.layout_interaction:
               UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG2,"Interaction"));
				startActivity(new Intent(mContext,
						InteractIndex.class));
				break;
			case R.id.layout_medical_tool:
               UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG2,"MedicalTools"));

				startActivity(new Intent(mContext,
						MedicalToolsActivity.class));
				break;
            case R.id.layout_maf:
                UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG2,"Manuf"));

                startActivity(new Intent(mContext,
                        ContactManufactureActivity.class));
                break;

			case R.id.layout_market:
               UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG2,"ToolMarket"));
				startActivity(new Intent(mContext,
						MarketActivity.class));
				break;
			
			}
			
		}
   		
   	}


    /**
     * Page name sent with every click event from this screen.
     */
    public String TAG2="Tool_List";
	private Context mContext;
}
