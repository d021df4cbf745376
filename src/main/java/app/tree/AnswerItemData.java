/*
 * Data for one answer row in a tree list. The annotation binds it to AnswerItem, and text starts
 * empty, never null.
 */
package app.tree;

import com.ixdevo.vpn.home.item.AnswerItem;
import com.ixdevo.vpn.location.view.treerecyclerview.annotation.TreeItemClass;

import org.jetbrains.annotations.NotNull;

@TreeItemClass(
   iClass = AnswerItem.class
)
public final class AnswerItemData {
   @NotNull
   public String text = "";
}
