package constraint.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the widgets of a container into groups and, where possible, resolves their
 * positions and the container size directly.
 */
public class GroupAnalyzer {

/**
 * Builds groups of connected widgets. When either dimension wraps content, the container is fixed
 * to the largest group size and the widgets are positioned directly. If the flag is off or any
 * widget cannot be resolved while wrapping, everything falls back to one group.
 */
public static void optimize(ConstraintWidgetContainer container) {
  // 0x20 is the grouping optimization flag
  if ((container.getOptimizationFlags() & 0x20) != 32) {
    resetGroups(container);
    return;
  }
  // Let's try to create groups now...
  container.optimizing = true;
  container.sizeFixed = false;
  container.fixedWidthSet = false;
  container.fixedHeightSet = false;
  List<ConstraintWidget> widgets = container.widgets;
  List<ConstraintWidgetGroup> groups = container.groups;

  boolean horizontalWrapOnly = container.getHorizontalDimensionBehaviour()
      == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
  boolean verticalWrapOnly = container.getVerticalDimensionBehaviour()
      == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;

  // In wrap mode any widget that cannot be resolved directly aborts grouping, because the
  // container size would depend on it.
  boolean optimizable = horizontalWrapOnly || verticalWrapOnly;

  // Group state is cleared first because visitWidget treats a non-null group as already placed.
  groups.clear();
  for (ConstraintWidget widget : widgets) {
    widget.group = null;
    widget.resolved = false;
    widget.reset();
  }
  // Let's try to make groups:
  boolean success = true;
  // Widgets already reached by an earlier group's traversal are skipped.
  for (ConstraintWidget widget : widgets) {
    if (widget.group != null) {
      continue;
    }
    success = startGroup(widget, groups, optimizable);
    if (!success) {
      break;
    }
  }
  if (!success) {
    resetGroups(container);
    container.optimizing = false;
    return;
  }

  // Let's compute the size of each groups / chains found
  int maxWidth = 0; // The maximum width needed for wrapping the container
  int maxHeight = 0; // The maximum height needed for wrapping the container
  // Each group is measured from offset 0, so the wrap size is the largest group extent, not their
  // sum.
  for (ConstraintWidgetGroup group : groups) {
    maxWidth = Math.max(maxWidth, computeGroupSize(group, 0));
    maxHeight = Math.max(maxHeight, computeGroupSize(group, 1));
  }
  // Switching to FIXED with the computed size lets later passes use it instead of wrapping again.
  if (horizontalWrapOnly) {
    container.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
    container.setWidth(maxWidth);
    container.sizeFixed = true;
    container.fixedWidthSet = true;
    container.fixedWidth = maxWidth;
  }
  if (verticalWrapOnly) {
    container.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
    container.setHeight(maxHeight);
    container.sizeFixed = true;
    container.fixedHeightSet = true;
    container.fixedHeight = maxHeight;
  }

  // Let's apply the results of the optimization
  applyGroupPositions(groups, 0, container.getWidth());
  applyGroupPositions(groups, 1, container.getHeight());
}

private GroupAnalyzer() {
}

/**
 * Start a new group of widgets
 *
 * @param widget the widget we start the group from
 * @param groups the list of groups we need to add new groups to
 * @return true if the group was correctly formed, false otherwise
 */
private static boolean startGroup(ConstraintWidget widget, List<ConstraintWidgetGroup> groups,
    boolean optimizable) {
  // The group is registered before visiting so that merges can remove other groups from the same
  // list.
  ConstraintWidgetGroup group = new ConstraintWidgetGroup(new ArrayList<ConstraintWidget>(), true);
  groups.add(group);
  return visitWidget(widget, group, groups, optimizable);
}

/**
 * Visit the passed widget and try to add it to the group. Recursive function.
 *
 * @param widget the widget to visit
 * @param group  the group we are currently adding the widget to
 * @param groups the list of groups
 * @return true if the widget was correctly added, false otherwise
 */
private static boolean visitWidget(ConstraintWidget widget, ConstraintWidgetGroup group,
    List<ConstraintWidgetGroup> groups, boolean optimizable) {
  // Null widgets, such as empty helper slots, are a no-op. A widget with no group joins this one,
  // a widget in another group merges that group into this one, and a widget already here ends the
  // recursion.
  if (widget == null) {
    return true;
  }
  widget.visited = false;
  ConstraintWidgetContainer container = (ConstraintWidgetContainer) widget.getParent();
  if (widget.group == null) {
    widget.inGroup = true;
    // The widget has not been added to a group, let's just do it!
    group.widgets.add(widget);
    widget.group = group;
    if (widget.left.target == null && widget.right.target == null && widget.top.target == null
        && widget.bottom.target == null
        && widget.baseline.target == null
        && widget.center.target == null) {
      // A widget without any anchor cannot be resolved
      markUnresolved(container, widget, group);
      if (optimizable) {
        return false;
      }
    }

    // With both vertical sides attached, wrap mode aborts. Otherwise the widget stays resolvable
    // only if both sides target the parent.
    if (widget.top.target != null && widget.bottom.target != null) {
      container.getVerticalDimensionBehaviour();
      ConstraintWidget.DimensionBehaviour wrapContent = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
      if (optimizable) {
        markUnresolved(container, widget, group);
        return false;
      }
      if (widget.top.target.owner != widget.getParent()
          || widget.bottom.target.owner != widget.getParent()) {
        // The widget is anchored elsewhere than on its parent
        markUnresolved(container, widget, group);
      }
    }
    if (widget.left.target != null && widget.right.target != null) {
      container.getHorizontalDimensionBehaviour();
      ConstraintWidget.DimensionBehaviour wrapContent = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
      if (optimizable) {
        markUnresolved(container, widget, group);
        return false;
      }
      if (widget.left.target.owner != widget.getParent()
          || widget.right.target.owner != widget.getParent()) {
        // The widget is anchored elsewhere than on its parent
        markUnresolved(container, widget, group);
      }
    }

    // The XOR is true when exactly one dimension is match constraint. With a ratio that side gets
    // a concrete size; match constraint without a ratio, or on both sides, is unresolved.
    if (((widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
        ^ (widget.getVerticalDimensionBehaviour()
        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT))
        && widget.dimensionRatio != 0) {
      // Only one dimension is match constraint: size it from the dimension ratio
      resizeToRatio(widget);
    } else if ((widget.getHorizontalDimensionBehaviour()
        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
        || (widget.getVerticalDimensionBehaviour()
        == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
      markUnresolved(container, widget, group);
      if (optimizable) {
        return false;
      }
    }

    // A widget is a horizontal candidate when its horizontal anchors are absent or target only the
    // parent, so its position does not depend on siblings. Center-anchored widgets, guidelines and
    // helpers are excluded.
    if ((widget.left.target == null && widget.right.target == null) ||
        (widget.left.target != null
            && widget.left.target.owner == widget.parent
            && widget.right.target == null)
        || (widget.right.target != null
            && widget.right.target.owner == widget.parent
            && widget.left.target == null)
        || (widget.left.target != null
            && widget.left.target.owner == widget.parent
            && widget.right.target != null
            && widget.right.target.owner == widget.parent)) {
      if (widget.center.target == null
          && !(widget instanceof Guideline)
          && !(widget instanceof Helper)) {
        group.horizontalCandidates.add(widget);
      }
    }
    // Same rule vertically, but a baseline connection also excludes the widget.
    if ((widget.top.target == null && widget.bottom.target == null) ||
        (widget.top.target != null
            && widget.top.target.owner == widget.parent
            && widget.bottom.target == null)
        || (widget.bottom.target != null
            && widget.bottom.target.owner == widget.parent
            && widget.top.target == null)
        || (widget.top.target != null
            && widget.top.target.owner == widget.parent
            && widget.bottom.target != null
            && widget.bottom.target.owner == widget.parent)) {
      if (widget.center.target == null
          && widget.baseline.target == null
          && !(widget instanceof Guideline)
          && !(widget instanceof Helper)) {
        group.verticalCandidates.add(widget);
      }
    }
    // The widgets a helper references are pulled into the same group.
    if (widget instanceof Helper) {
      // Helpers are not resolved, but their widgets join the group
      markUnresolved(container, widget, group);
      if (optimizable) {
        return false;
      }
      Helper helper = (Helper) widget;

      for (int i = 0; i < helper.helperCount; i++) {
        ConstraintWidget w = helper.helperWidgets[i];
        if (!visitWidget(w, group, groups, optimizable)) {
          return false;
        }
      }
    }
    // Each anchor pointing at a sibling pulls that sibling into the group. Non-center anchors also
    // register a dependency, which computeChainSize walks later.
    int anchors = widget.anchors.length;
    for (int i = 0; i < anchors; i++) {
      ConstraintAnchor anchor = widget.anchors[i];
      if (anchor.target != null && anchor.target.owner != widget.getParent()) {
        if (anchor.type == ConstraintAnchor.Type.CENTER) {
          // Center anchors are not resolved
          markUnresolved(container, widget, group);
          if (optimizable) {
            return false;
          }
        } else { // Not a CENTER anchor
          // Let's just add a dependency.
          alignAnchor(anchor);
        }
        if (!visitWidget(anchor.target.owner, group, groups, optimizable)) {
          return false;
        }
      }
    }
  } else if (widget.group != group) {
    group.widgets.addAll(widget.group.widgets);
    group.horizontalCandidates.addAll(widget.group.horizontalCandidates);
    group.verticalCandidates.addAll(widget.group.verticalCandidates);
    if (!widget.group.valid) {
      group.valid = false;
    }
    groups.remove(widget.group);
    for (ConstraintWidget w : widget.group.widgets) {
      w.group = group;
    }
  }
  return true;
}

/**
 * Mark the passed widget as unresolved, and the group we are currently forming as invalid
 *
 * @param container the container we are in
 * @param widget    the widget to mark as unresolved
 * @param group     the group we are currently forming
 */
private static void markUnresolved(ConstraintWidgetContainer container, ConstraintWidget widget,
    ConstraintWidgetGroup group) {
  // One unresolved widget invalidates its group and disables optimizing for the whole container.
  // Clearing inGroup makes sizing and positioning skip it.
  group.valid = false;
  container.optimizing = false;
  widget.inGroup = false;
}

/**
 * Compute the size of the group in the given orientation
 *
 * @param group       the group of widgets we are computing the size for
 * @param orientation the dimension we are computing the size on
 * @return the total size of the group
 */
private static int computeGroupSize(ConstraintWidgetGroup group, int orientation) {
  // The start anchor of an orientation sits at index orientation * 2 and its end anchor right
  // after. For example, vertical uses 2 and 3.
  int offset = orientation * 2;
  int groupSize = 0; // The size of the group we are returning
  List<ConstraintWidget> positionedWidgets = group.getWidgets(orientation);
  int count = positionedWidgets.size();
  for (int i = 0; i < count; i++) {
    ConstraintWidget widget = positionedWidgets.get(i);
    // This is passed as leftToRight, so a chain is walked from its start unless only the end
    // anchor is attached.
    boolean hasSingleTarget = (widget.anchors[offset + 1].target == null
        || (widget.anchors[offset].target != null
        && widget.anchors[offset + 1].target != null));
    groupSize = Math.max(groupSize,
        computeChainSize(widget, orientation, hasSingleTarget, 0));
  }
  group.sizes[orientation] = groupSize;
  return groupSize;
}

/**
 * Recursive function computing the chain size of the given widget
 *
 * @param widget       the widget to compute the size for
 * @param orientation  the widget orientation (0 horizontal, 1 vertical)
 * @param leftToRight  true if the chain is walked from the start anchor
 * @param widgetOffset the offset of the widget we are computing the size for
 * @return the size of the chain that includes the widget
 */
private static int computeChainSize(ConstraintWidget widget, int orientation,
    boolean leftToRight, int widgetOffset) {
  // Unresolved widgets add nothing and are not positioned.
  if (!widget.inGroup) {
    return 0;
  }
  int dimension = 0;
  boolean isBaseline = widget.baseline.target != null && orientation == 1;
  int start; // length of the widget before the baseline
  int end; // length of the widget after the baseline
  int lineBefore; // index of the anchor we start from
  int lineAfter; // index of the opposite anchor
  if (leftToRight) {
    start = widget.getBiasOffset();
    end = widget.getHeight() - widget.getBiasOffset();
    lineBefore = orientation * 2;
    lineAfter = lineBefore + 1;
  } else {
    start = widget.getHeight() - widget.getBiasOffset();
    end = widget.getBiasOffset();
    lineAfter = orientation * 2;
    lineBefore = lineAfter + 1;
  }
  int direction = 1;
  // When only the far anchor is attached, the anchors are swapped and direction becomes -1, so
  // margins and sizes are subtracted.
  if (widget.anchors[lineAfter].target != null && widget.anchors[lineBefore].target == null) {
    int tmp = lineBefore;
    lineBefore = lineAfter;
    lineAfter = tmp;
    direction = -1;
  }
  // A baseline-attached widget is shifted back by its part before the baseline.
  int baseOffset = isBaseline ? widgetOffset - start : widgetOffset;
  int margin = widget.anchors[lineBefore].getMargin() * direction
      + computeMatchOffset(widget, orientation);
  int offset = baseOffset + margin;
  int lineSize = (orientation == 0 ? widget.getWidth() : widget.getHeight()) * direction;
  // Dependents of the start anchor share this widget's offset, while dependents of the end anchor
  // start at offset + lineSize. Each branch keeps only its maximum.
  for (ResolutionNode node : widget.anchors[lineBefore].getResolutionNode().dependents) {
    dimension = Math.max(dimension, computeChainSize(((ResolutionAnchor) node).anchor.owner,
        orientation, leftToRight, offset));
  }
  int localDimension = 0;
  for (ResolutionNode node : widget.anchors[lineAfter].getResolutionNode().dependents) {
    localDimension = Math.max(localDimension, computeChainSize(
        ((ResolutionAnchor) node).anchor.owner,
        orientation,
        leftToRight,
        lineSize + offset));
  }
  if (isBaseline) {
    dimension -= start;
    localDimension += end;
  } else {
    localDimension += (orientation == 0 ? widget.getWidth() : widget.getHeight()) * direction;
  }
  int baselineDimension;
  if (orientation == 1) {
    int baselineSize = 0;
    for (ResolutionNode node : widget.baseline.getResolutionNode().dependents) {
      ResolutionAnchor resolutionAnchor = (ResolutionAnchor) node;
      if (direction == 1) {
        baselineSize = Math.max(baselineSize, computeChainSize(resolutionAnchor.anchor.owner,
            orientation, leftToRight, start + offset));
      } else {
        baselineSize = Math.max(baselineSize, computeChainSize(resolutionAnchor.anchor.owner,
            orientation, leftToRight, end * direction + offset));
      }
    }
    baselineDimension = widget.baseline.getResolutionNode().dependents.size() > 0 && !isBaseline
        ? (direction == 1 ? baselineSize + start : baselineSize - end)
        : baselineSize;
  } else {
    baselineDimension = 0;
  }
  // The chain extent is this widget's margin plus its longest branch.
  int margins = margin + Math.max(dimension, Math.max(localDimension, baselineDimension));
  int endOffset = offset + lineSize;

  // The swap keeps offset as the lower coordinate when the chain runs backwards.
  if (direction == -1) {
    int tmp = offset;
    offset = endOffset;
    endOffset = tmp;
  }
  if (leftToRight) {
    Optimizer.setOptimizedWidget(widget, orientation, offset);
    widget.setFrameBounds(offset, endOffset, orientation);
  } else {
    widget.group.resolveSize(widget, orientation);
    widget.setOriginPosition(offset, orientation);
  }
  if (widget.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
      && widget.dimensionRatio != 0) {
    widget.group.resolveSize(widget, orientation);
  }
  if (widget.anchors[lineBefore].target != null && widget.anchors[lineAfter].target != null) {
    ConstraintWidget parent = widget.getParent();
    if (widget.anchors[lineBefore].target.owner == parent
        && widget.anchors[lineAfter].target.owner == parent) {
      widget.group.resolveSize(widget, orientation);
    }
  }
  return margins;
}

/**
 * Add a dependency between two resolution anchors
 *
 * @param anchor the anchor we are connecting
 */
private static void alignAnchor(ConstraintAnchor anchor) {
  ResolutionAnchor node = anchor.getResolutionNode();
  // Two anchors connected to each other are not made dependents of each other.
  if (anchor.target != null && anchor.target.target != anchor) {
    anchor.target.getResolutionNode().addDependent(node);
  }
}

/**
 * Replace all the groups by a single group holding every widget of the container
 *
 * @param container the parent container
 */
private static void resetGroups(ConstraintWidgetContainer container) {
  // Fallback: a single group at index 0 holding every widget.
  container.groups.clear();
  container.groups.add(0, new ConstraintWidgetGroup(container.widgets));
}

/**
 * Iterate over all the groups and set the widgets in the given orientation to their position
 *
 * @param groups      the list of groups
 * @param orientation the dimension we are setting the position for
 */
public static void applyGroupPositions(List<ConstraintWidgetGroup> groups, int orientation,
    int containerSize) {
  int count = groups.size();
  for (int i = 0; i < count; i++) {
    ConstraintWidgetGroup group = groups.get(i);
    List<ConstraintWidget> widgets = group.getPositionedWidgets(orientation);
    for (ConstraintWidget widget : widgets) {
      // Unresolved widgets keep the position given by the regular solver.
      if (!widget.inGroup) {
        continue;
      }
      applyWidgetPosition(widget, orientation, containerSize);
    }
  }

}

/**
 * Set the widget position in the given orientation
 *
 * @param widget        the widget to set the position for
 * @param orientation   the dimension we are setting the position on
 * @param containerSize the size of the container in the given orientation
 */
private static void applyWidgetPosition(ConstraintWidget widget, int orientation,
    int containerSize) {
  ConstraintAnchor startAnchor = widget.anchors[orientation * 2];
  ConstraintAnchor endAnchor = widget.anchors[orientation * 2 + 1];
  // With both sides attached, the position is the bias offset plus the start margin.
  if (startAnchor.target != null && endAnchor.target != null) {
    int offset = computeMatchOffset(widget, orientation);
    Optimizer.setOptimizedWidget(widget, orientation, offset + startAnchor.getMargin());
    return;
  }
  // The ratio-sized widget keeps its resolved start, and its end node is set relative to the start
  // by the new dimension.
  if (widget.dimensionRatio != 0
      && widget.getDimensionBehaviour(orientation)
      == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
    int dimension = resizeToRatio(widget);
    int widgetStart = (int) widget.anchors[orientation * 2].getResolutionNode().offset;
    endAnchor.getResolutionNode().opposite = startAnchor.getResolutionNode();
    endAnchor.getResolutionNode().offset = dimension;
    endAnchor.getResolutionNode().resolutionState = 1;
    widget.setFrameBounds(widgetStart, widgetStart + dimension, orientation);
    return;
  }
  // Otherwise the widget is placed against the container end. For example, size 400, end margin 16
  // and length 100 give end 384 and start 284.
  int end = containerSize - widget.getEndMargin(orientation);
  int start = end - widget.getLength(orientation);
  widget.setFrameBounds(start, end, orientation);
  Optimizer.setOptimizedWidget(widget, orientation, start);
}

/**
 * Return the offset computed from matching anchors' position
 *
 * @param widget      the widget we compute the offset for
 * @param orientation the dimension
 * @return a positional offset
 */
private static int computeMatchOffset(ConstraintWidget widget, int orientation) {
  int orientation2 = orientation * 2;
  ConstraintAnchor start = widget.anchors[orientation2];
  ConstraintAnchor end = widget.anchors[orientation2 + 1];
  // The offset applies only when both anchors target the parent; otherwise it is 0. For example,
  // container 400, margins 10 and 10, widget 100 and bias 0.5 give (400-20-100)*0.5 = 140.
  if (start.target != null
      && start.target.owner == widget.parent
      && end.target != null
      && end.target.owner == widget.parent) {
    int containerSize = widget.parent.getLength(orientation);
    float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
    int widgetSize = widget.getLength(orientation);
    return (int) ((containerSize - start.getMargin() - end.getMargin() - widgetSize) * bias);
  }
  return 0;
}

/**
 * Resize the widget to match the dimension ratio, and return the new size
 *
 * @param widget the widget to resize
 * @return the new size of the widget, or -1 if no dimension is match constraint
 */
private static int resizeToRatio(ConstraintWidget widget) {
  // dimensionRatioSide picks multiply or divide. For example, height 100 with ratio 2 gives width
  // 200 on side 0, otherwise 50. The cast truncates fractions.
  int dimension;
  // Resize based on the other dimension
  if (widget.getHorizontalDimensionBehaviour()
      == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
    dimension = (int) (widget.dimensionRatioSide == 0
        ? widget.getHeight() * widget.dimensionRatio
        : widget.getHeight() / widget.dimensionRatio);
    widget.setWidth(dimension);
  } else if (widget.getVerticalDimensionBehaviour()
      == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
    dimension = (int) (widget.dimensionRatioSide == 1
        ? widget.getWidth() * widget.dimensionRatio
        : widget.getWidth() / widget.dimensionRatio);
    widget.setHeight(dimension);
  } else {
    dimension = -1;
  }
  return dimension;
}
}
