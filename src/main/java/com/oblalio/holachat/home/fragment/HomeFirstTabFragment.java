package com.oblalio.holachat.home.fragment;

public class HomeFirstTabFragment extends BaseHomeTabFragment {
    @Override
    int getLayoutType() {
        // Called while the base class initializes its fields, before this class's own fields are
        // set, so it may only return constants or static values.
        return FindFragment.initialSelection;
    }
}
