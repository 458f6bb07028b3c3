package com.torsano.ui.pager;

import android.content.res.Configuration;

import com.torsano.viewmodels.ConfigurationChangedEvent;

public class StoryPagerActivityTablet extends StoryPagerActivity {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StoryPagerViewModel model = getViewModel();
        // Runs after super, then passes the new configuration to the view model's UI events.
        model.uiEvents.tryEmit(new ConfigurationChangedEvent(newConfig));
    }
}
