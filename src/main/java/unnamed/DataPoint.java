/*
 * Abstract timestamped record with copy, comparison and numeric-array export that each data type
 * implements.
 */
package unnamed;

public abstract class DataPoint {

    // Members.
    //
    public long timestamp;
    
    // Abstract Methods.
    //
    public abstract DataPoint copy();
    
    public abstract void copyTo(final DataPoint dst);
    
    public abstract boolean isSameAs(final DataPoint other);
    
    public abstract Double[] toArray();
}
