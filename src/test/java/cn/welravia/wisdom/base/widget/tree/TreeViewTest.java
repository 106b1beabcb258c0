package cn.welravia.wisdom.base.widget.tree;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tree of the grid and org pickers: the roots the loader returns become nodes, expanding a
 * node loads its children through the loader, and a tap on a node's label hands its data to the
 * picker's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TreeViewTest {

    private final List<TreeNode> loadedFor = new ArrayList<TreeNode>();
    private TreeMetadata selected;

    private static TreeMetadata node(String text, boolean leaf) {
        TreeMetadata data = new TreeMetadata();
        data.setText(text);
        data.setValue(text);
        data.setLeaf(leaf);
        return data;
    }

    /** Runs the main looper until the tree group holds the wanted number of nodes. */
    private void waitForChildren(ViewGroup group, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (group.getChildCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loaderNodesAreShownExpandedAndPicked() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreeSelectDialog dialog = new TreeSelectDialog(activity, new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata data) {
                selected = data;
            }
        });
        dialog.setDataLoader(new TreeSelectDialog.TreeDataLoader(activity) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                loadedFor.add(parent);
                if (parent == null) {
                    nodes.add(node("思明区", false));
                    nodes.add(node("湖里区", true));
                } else {
                    nodes.add(node(parent.getValue().getText() + "一网格", true));
                }
                return nodes;
            }
        });

        TreeView treeView = (TreeView) dialog.findViewById(R.id.treeNode);
        ViewGroup roots = (ViewGroup) treeView.findViewById(R.id.container);
        waitForChildren(roots, 2);
        assertEquals(2, roots.getChildCount());
        TreeNode district = (TreeNode) roots.getChildAt(0);
        assertEquals("思明区", ((TextView) district.findViewById(R.id.labelView)).getText().toString());
        assertNull(loadedFor.get(0));

        // A leaf has no arrow; a branch loads its children when its arrow is tapped.
        district.findViewById(R.id.arrImg).performClick();
        ViewGroup children = (ViewGroup) district.findViewById(R.id.container);
        waitForChildren(children, 1);
        assertSame(district, loadedFor.get(1));
        assertEquals(1, children.getChildCount());
        TreeNode grid = (TreeNode) children.getChildAt(0);

        grid.findViewById(R.id.labelView).performClick();
        assertEquals("思明区一网格", selected.getText());
    }
}
