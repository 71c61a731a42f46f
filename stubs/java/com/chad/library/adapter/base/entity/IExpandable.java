/* Stand-in for BRVAH 2.x (not served by any registry): a row that owns sub rows which the adapter's
   expand/collapse insert after it or remove. Written from this project's callers. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
