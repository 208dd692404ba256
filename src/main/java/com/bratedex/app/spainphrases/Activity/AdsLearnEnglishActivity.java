/*
 * Shows a list of two app entries built from string and drawable resources, and opens the tapped
 * entry's link as a package name. launchApp first tries the installed app's launch intent, then a
 * Play Store market link, then the store's web page. tryStartActivity reports false when no
 * activity handles an intent, which moves the flow to the next fallback. The base context is
 * wrapped by LocaleHelper before attachment.
 */
package com.bratedex.app.spainphrases.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.spainphrases.R;

import java.util.ArrayList;

import app.phrase.LocaleHelper;
import adapters.AppListAdapter;
import models.AppItem;

public class AdsLearnEnglishActivity extends AppCompatActivity implements View.OnClickListener{
    ImageButton backButton;
    ListView learnListView;
    ArrayList items;
      AppListAdapter adapter;
     @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_learn_english);
        TextView title = (TextView) findViewById(R.id.titleMain);
        // The title is set in code, replacing any text the layout gives titleMain.
        title.setText("Learn Spanish");
        backButton = (ImageButton) findViewById(R.id.imageButton);
        backButton.setOnClickListener(this);
        learnListView=(ListView)findViewById(R.id.listViewOffer);
        items= new ArrayList();
         items.add(new AppItem(this.getString(R.string.example_1),this.getString(R.string.example_1_desc),this.getString(R.string.example_1_lnk),R.drawable.sf_n_1));
        items.add(new AppItem(this.getString(R.string.example_2),this.getString(R.string.example_2_desc),this.getString(R.string.example_2_lnk),R.drawable.sf_n_3));
        adapter= new AppListAdapter(this,R.layout.row_ads_learn,items);
        learnListView.setAdapter(adapter);
        learnListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position,
                                       long id) {
                   // The click position indexes items directly, matching the order the adapter was
                   // given.
                   launchApp(((AppItem)(items.get(position))).getLink());
              }
           });

    }
    @Override
    public void onClick(View v) {
         switch (v.getId())
        {
             case R.id.imageButton:
                 finish();
                 break;
               }
    }

    /**
     * Returns false only when no activity can handle the intent; any other exception from
     * startActivity propagates.
     */
    private boolean tryStartActivity(Intent aIntent) {
        try {
            startActivity( aIntent );
            return true;
        } catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    void launchApp(String appPackage)
    {
        final String PLAY_STORE_LINK_PREFIX = "market://details?id=";
        final String PLAY_STORE_WEB_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";
         PackageManager pckManager = getPackageManager();
        Intent intent;
        try {
            intent = pckManager.getLaunchIntentForPackage(appPackage);
            // A null launch intent is treated like an unknown package by throwing into the same
            // Play Store fallback.
            if (intent==null){
                throw new PackageManager.NameNotFoundException();
              }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException  e){
            intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( PLAY_STORE_LINK_PREFIX + appPackage) );
            if(!tryStartActivity( intent )) {
                intent.setData( Uri.parse(PLAY_STORE_WEB_LINK_PREFIX + appPackage) );
                tryStartActivity(intent);
             }
        }
    }

 }
