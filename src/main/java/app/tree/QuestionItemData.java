/*
 * Data for a question row, bound to QuestionItem by its annotation. answers holds its child answer
 * rows and may be null, expanded starts false, and title starts empty.
 */
package app.tree;

import com.ixdevo.vpn.home.item.QuestionItem;
import com.ixdevo.vpn.location.view.treerecyclerview.annotation.TreeItemClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TreeItemClass(
   iClass = QuestionItem.class
)
public final class QuestionItemData {
   @Nullable
   public List<AnswerItemData> answers;
   public boolean expanded;
   @NotNull
   public String title = "";
}
