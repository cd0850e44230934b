/*
 * Fills a keyed Commons Pool: each String key goes to common.util.ClassLoader.newInstance to build
 * an object, and Closeable objects are closed when the pool destroys them.
 */
package common.command;

import java.io.Closeable;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

@SuppressWarnings("unchecked")
public class CommandFactory extends BaseKeyedPoolableObjectFactory {

    public Object makeObject(Object key) throws Exception {
        return common.util.ClassLoader.newInstance((String) key);
    }

    public void destroyObject(Object key, Object obj) throws Exception {
        if (obj instanceof Closeable) {
            ((Closeable) obj).close();
        }
    }
}
