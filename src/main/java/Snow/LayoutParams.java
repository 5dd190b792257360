/*
 * Holds mutable layout settings built three ways: fixed defaults, a copy of another instance, or
 * sizes derived from a session context.
 */
package Snow;

import java.awt.Point;

class LayoutParams {
	byte	kind;	
	int	pad;	
	int	scale;	
	Point	origin;	
	Stroke	label;	
	int	width, height;	
	int	count;	
	int	flag;	
	Point	anchor;	
	int	index;	
	
	LayoutParams(){
		kind = 0;
		pad = 0;
		scale = 1;
		origin = new Point(); 
		label = new Stroke();
		width = 150;
		height = 150;
		count = 1;
		flag = 0;
		anchor = new Point();
		index = 0;
	}
	
	
	/**
	 * Builds new Point and Stroke objects instead of sharing src's references, so moving this
	 * copy's origin or anchor leaves src unchanged.
	 */
	LayoutParams(LayoutParams src){
		kind = src.kind;
		pad = src.pad;
		scale = src.scale;
		origin = new Point(src.origin); 
		label = new Stroke(src.label);
		width = src.width;
		height = src.height;
		count = src.count;
		flag = src.flag;
		anchor = new Point(src.anchor);
		index = src.index;
	}
	
	// sizes are half of the context's span, position taken from the frame bounds
	LayoutParams(SessionContext ctx){
		kind = 0;
		// The cast truncates, so a span of 301 gives 150.
		pad = (int)(0.5 * ctx.layout.span);
		scale = 1;
		origin = new Point(ctx.frame.bounds.position.x,ctx.frame.bounds.position.y); 
		label = new Stroke(ctx.frame.bounds.extent);
		width = (int)(0.5 * ctx.layout.span);
		height = (int)(0.5 * ctx.layout.span);
		count = 1;
		// The flag starts as the frame's x position.
		flag = ctx.frame.bounds.position.x;
		anchor = new Point((int)(0.5 * ctx.layout.span), (int)(0.5 * ctx.layout.span));
		index = 0;
	}
	

	
}
