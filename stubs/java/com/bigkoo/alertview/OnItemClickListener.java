/* Stand-in for the AlertView library (com.bigkoo.alertview, not served by any registry):
 * written from this project's callers. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position: 取消为 -1，其余按 destructive 再 others 的顺序从 0 起 */
    void onItemClick(Object o, int position);
}
