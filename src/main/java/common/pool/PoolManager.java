/*
 * Holds two process-wide keyed pools, one of contexts and one of commands, each filled on demand
 * by its factory and keyed by a string name. Callers borrow by key and must return the object
 * under that same key so it goes back onto the matching stack.
 */
package common.pool;

import common.command.Command;
import common.command.CommandFactory;
import common.context.Context;
import common.context.ContextFactory;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.impl.StackKeyedObjectPool;

public class PoolManager {
	public static final KeyedObjectPool	contextPool		= new StackKeyedObjectPool(new ContextFactory());
	public static final KeyedObjectPool	commandPool		= new StackKeyedObjectPool(new CommandFactory());
	
	public static Context borrowContext(String context) throws Exception {
		return (Context) contextPool.borrowObject(context);
	}

	/**
	 * A null context is skipped rather than passed to the pool, so callers may return whatever
	 * they borrowed without checking it.
	 */
	public static void returnContext(String key, Context context) throws Exception {
		if (context == null) {
			return;
		} else {
			contextPool.returnObject(key, context);
		}
	}

	public static Command borrowCommand(String command) throws Exception {
		return (Command) commandPool.borrowObject(command);
	}
	
	public static void returnCommand(String key, Command command) throws Exception {
		if (command == null) {
			return;
		} else {
			commandPool.returnObject(key, command);
		}
	}
	
}
