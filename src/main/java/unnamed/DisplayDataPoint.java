/*
 * Holds one sample of screen size, app size and x/y dpi with its timestamp, and is one of the
 * element types RingBuffer preallocates. Values move between instances only through copyTo, which
 * the copy constructor, copy and clone all use.
 */
package unnamed;

public final class DisplayDataPoint extends DataPoint {

    // Members.
    //
    public int screenWidth;
    public int screenHeight;
    public int appWidth;
    public int appHeight;
    public float xdpi;
    public float ydpi;
    
    // Constructor.
    //
    // Copy constructor.
    public DisplayDataPoint(final DisplayDataPoint src) {
        super();
        
        // A null source leaves every field, timestamp included, at zero.
        if (src == null) {
            return;
        }
        
        src.copyTo(this);
    }
    
    public DisplayDataPoint(final long timestamp, final int screenWidth, final int screenHeight, final int appWidth, final int appHeight, final float xdpi, final float ydpi /*display data*/) {
        super();
        
        super.timestamp = timestamp;
        
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.appWidth = appWidth;
        this.appHeight = appHeight;
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }
    
    public DisplayDataPoint() {
        super();
    }
    
    //
    // Abstract Functions Implemented.
    
    @Override
    public final DataPoint copy() {
        final DisplayDataPoint copied = new DisplayDataPoint();
        copyTo(copied);
        return copied;
    }
    
    @Override
    public final boolean isSameAs(final DataPoint other) {
        // A null or non-DisplayDataPoint argument fails the instanceof test and gives false. The
        // timestamp is not compared, so two 1080x2400 samples taken at different times count as
        // the same. Because dpi is compared with float ==, a NaN dpi never matches.
        if (!(other instanceof DisplayDataPoint)) {
            return false;
        }
        
        final DisplayDataPoint obj = (DisplayDataPoint)other;
        
        return ((screenWidth == obj.screenWidth)   && 
                (screenHeight == obj.screenHeight) &&
                (appWidth == obj.appWidth)         &&
                (appHeight == obj.appHeight)       &&
                (xdpi == obj.xdpi)                 &&
                (ydpi == obj.ydpi));
    }
    
    //
    // Public Methods.
    
    // Convert to Double array.
    @Override
    public final Double[] toArray() {
        // Seven entries in fixed order: index 0 the timestamp, 1 to 4 the screen and app sizes, 5
        // and 6 the dpi values widened from float.
        return new Double[] {
            Double.valueOf((double)super.timestamp),
            
            Double.valueOf((double)screenWidth),
            Double.valueOf((double)screenHeight),
            Double.valueOf((double)appWidth),
            Double.valueOf((double)appHeight),
            Double.valueOf((double)xdpi),
            Double.valueOf((double)ydpi),
        };
    }
    
    @Override
    public final void copyTo(final DataPoint dst) {
        // A null or differently typed destination is left untouched without any error.
        if (!(dst instanceof DisplayDataPoint)) {
            return;
        }
        
        final DisplayDataPoint obj = (DisplayDataPoint)dst;
    
        obj.timestamp = super.timestamp;
        
        obj.screenWidth = screenWidth;
        obj.screenHeight = screenHeight;
        obj.appWidth = appWidth;
        obj.appHeight = appHeight;
        obj.xdpi = xdpi;
        obj.ydpi = ydpi;
    }
    
    @Override
    public final Object clone() {
        // Object.clone is not called, so no Cloneable marker is needed and no
        // CloneNotSupportedException can arise; a new instance is filled through copyTo.
        final DisplayDataPoint cloned = new DisplayDataPoint();
        copyTo(cloned);
        return cloned;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        
        sb.append('{');
        
        sb.append("timestamp=").append(super.timestamp).append(", ");
        
        sb.append("screenWidth=").append(screenWidth).append(", ");
        sb.append("screenHeight=").append(screenHeight).append(", ");
        sb.append("appWidth=").append(appWidth).append(", ");
        sb.append("appHeight=").append(appHeight).append(", ");
        sb.append("xdpi=").append(xdpi).append(", ");
        sb.append("ydpi=").append(ydpi);
        
        sb.append('}');
        
        return sb.toString();
    }
}
