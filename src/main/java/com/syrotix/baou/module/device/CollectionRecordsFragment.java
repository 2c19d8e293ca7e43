/*
 * Shows the collection-record screen: a title bar with a back button over a container, into which
 * ArtificialFragment.newInstance(-1, "record") is loaded once lazy view setup runs.
 */
package com.syrotix.baou.module.device;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.home.smart.ArtificialFragment;

public class CollectionRecordsFragment extends SupportFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_collection_record;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setBackButton(true);
    }

    @Override
    protected void initLazyViews() {
        loadRootFragment(R.id.fl_collection_record, ArtificialFragment.newInstance(-1, "record"));
    }
}
