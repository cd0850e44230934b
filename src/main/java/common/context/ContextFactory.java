/*
 * Keyed pool factory that treats each key as a class name and creates a new instance of that class
 * for the pool.
 */
package common.context;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

@SuppressWarnings("unchecked")
public class ContextFactory extends BaseKeyedPoolableObjectFactory {

    public Object makeObject(Object key) throws Exception {
        // A key that is not a String fails here with ClassCastException.
        return common.util.ClassLoader.newInstance((String) key);
    }
}
