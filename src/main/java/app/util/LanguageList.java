/*
 * A list filled with the default language first, followed by three more codes in a fixed order.
 */
package app.util;

import java.util.ArrayList;

public final class LanguageList extends ArrayList {

    public LanguageList() {
        this.add(LanguageConstants.LANGUAGE_DEFAULT);
        this.add("fa");
        this.add("iw");
        this.add("ur");
   }
}
