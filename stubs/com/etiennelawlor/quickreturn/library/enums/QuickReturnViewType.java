// Stand-in for QuickReturn (com.etiennelawlor.quickreturn): which views return on scroll.
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    HEADER, FOOTER, BOTH, GOOGLE_PLUS, TWITTER
}
