package support;

import java.io.Serializable;

/**
 * Base type for serializable values.
 */
public abstract class SerializableBase implements Serializable {
}
