/*
 * State-layout callback that shows the common empty-state layout when a page has no content.
 */
package com.ralbetec.babybus.core.service.widget.callback;

import com.ralbetec.babybus.core.service.R;
import com.ralbetec.babybus.core.widget.state.callback.Callback;

public class EmptyState extends Callback {

    @Override
    public int onCreateView() {
        return R.layout.common_state_empty;
    }
}
