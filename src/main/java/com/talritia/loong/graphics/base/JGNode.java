package com.talritia.loong.graphics.base;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * Scene node: position, anchor point, content size, visibility and children in z order.
 * Positions and sizes are in design units (480x320, y down); a child is placed relative to the
 * top-left corner of its parent's content box. visit() converts to screen pixels.
 */
public class JGNode {

	private float x, y;
	private float anchorX = 0.5f, anchorY = 0.5f;
	private int width, height;
	private boolean visible = true;
	private int zOrder;
	private JGNode parent;
	/** sorted by z order, equal z in adding order; drawn on the UI thread while other threads change it */
	private final List<JGNode> children = new CopyOnWriteArrayList<JGNode>();

	public void addChild(JGNode child) {
		addChild(child, 0);
	}

	/** Adds <child>; higher <z> is drawn later (on top). */
	public synchronized void addChild(JGNode child, int z) {
		child.zOrder = z;
		child.parent = this;
		int i = children.size();
		// Walks back past higher z only, so an equal z goes after the existing ones. With z [0, 0,
		// 2], adding z 1 inserts at index 2.
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		children.add(i, child);
	}

	public synchronized void removeChild(JGNode child) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public synchronized void removeAllChildren() {
		// Parent links are cleared before the list, while the children are still reachable.
		for (JGNode child : children) {
			child.parent = null;
		}
		children.clear();
	}

	public List<JGNode> getChildren() {
		// Returns the list itself; adding through it bypasses the z sort and the lock.
		return children;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public PointF getPosition() {
		// A new point each call; changing it does not move the node.
		return new PointF(x, y);
	}

	/** Point of the content box (0..1 each way; 0,0 = top-left) that sits at the position. */
	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public void setContentSize(Point size) {
		width = size.x;
		height = size.y;
	}

	public Point getContentSize() {
		return new Point(width, height);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Draws this node, then its children, unless it is hidden. */
	public void visit(Graphics g) {
		// The design-to-screen scale is applied once here. The recursion uses the private
		// overload, which does not scale again.
		PointF origin = parent == null ? new PointF() : parent.getChildOrigin();
		PointF scale = designScale();
		Canvas canvas = g.getCanvas();
		// save/restore keeps the scale from affecting later drawing.
		canvas.save();
		canvas.scale(scale.x, scale.y);
		visit(g, origin.x, origin.y);
		canvas.restore();
	}

	private void visit(Graphics g, float originX, float originY) {
		// A hidden node also hides its whole subtree.
		if (!visible) {
			return;
		}
		float wx = originX + x, wy = originY + y;
		draw(g, wx, wy);
		for (JGNode child : children) {
			// Children are placed from the top-left of this node's box. At (100, 50) with anchor
			// 0.5 and size 40x20, that is (80, 40).
			child.visit(g, wx - anchorX * width, wy - anchorY * height);
		}
	}

	/**
	 * Draws the node's own content (a plain node has none); (x, y) is its anchor point on the design
	 * screen, onto which the canvas is scaled.
	 */
	protected void draw(Graphics g, float x, float y) {
	}

	/** Offset of the anchor point from the top-left of the content box (design units). */
	protected PointF getAnchorPoint() {
		return new PointF(anchorX * width, anchorY * height);
	}

	/** Position of the anchor point on the design screen. */
	protected PointF getWorldPosition() {
		// Rebuilt from the parent chain on every call, so the cost grows with tree depth.
		PointF p = parent == null ? new PointF() : parent.getChildOrigin();
		p.offset(x, y);
		return p;
	}

	private PointF getChildOrigin() {
		PointF p = getWorldPosition();
		p.offset(-anchorX * width, -anchorY * height);
		return p;
	}

	/** Screen pixels per design unit, across and down. */
	protected static PointF designScale() {
		Point view = ResolutionHelper.sharedResolutionHelper().getViewSize();
		return new PointF(World.viewWidth / (float) view.x, World.viewHeight / (float) view.y);
	}
}
