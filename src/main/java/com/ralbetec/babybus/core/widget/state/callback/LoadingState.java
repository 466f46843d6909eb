/*
 * The loading state, which has StateLayout inflate common_state_loading.
 */
package com.ralbetec.babybus.core.widget.state.callback;

import com.ralbetec.babybus.core.R;

public class LoadingState extends Callback {

    @Override
    public int onCreateView() {
        return R.layout.common_state_loading;
    }
}
