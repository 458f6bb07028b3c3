package unnamed;

import java.lang.reflect.Array;

/**
 * A preallocated circular store. Writers compute the next index themselves and advance writeIndex
 * after filling the slot.
 */
public final class RingBuffer {
    
    // Members.
    //
    public final Logger logger = LogConfig.createLogger("DataPointContainer");
    
    public Object[] buffer;
    
    public final String name;
    
    /**
     * -1 means nothing has been written yet.
     */
    public int writeIndex = -1; // index of last element added
    
    // Constructor.
    //
    public RingBuffer(final String prefix, final Class objectType, final int size) {
        this.name = prefix;
        
        try {
            // The array's runtime type is objectType, so callers can cast buffer to arrays such as
            // Vec3Value[]. A plain Object[] would fail that cast.
            buffer = (Object[])Array.newInstance(objectType, size);
            
            // Every slot is filled up front: dispatchers lock on and write into existing slots,
            // and nothing is allocated per event.
            if (objectType.equals(Vec3Value.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new Vec3Value();
                }
            } else if (objectType.equals(ScalarValue.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new ScalarValue();
                }
            } else if (objectType.equals(MotionEvent2.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new MotionEvent2();
                }
            } else if (objectType.equals(RotationEvent.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new RotationEvent();
                }
            } else if (objectType.equals(LifecycleEvent.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new LifecycleEvent();
                }
            } else if (objectType.equals(DisplayDataPoint.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new DisplayDataPoint();
                }
            } else if (objectType.equals(LongValue.class)) {
                // Initialize each element to "safe" state.
                for (int i = 0; i < size; i++) {
                    buffer[i] = new LongValue();
                }
            } else {
                throw new ClassNotFoundException("Class isn't define in DataPointContainer: " + objectType.getName());
            }
        } catch (Exception e) {
            logger.logException("construct", e);
        }
    }
}
