/*
 * One step of work that takes a Context and returns a resulting Context.
 */
package common.command;

import common.context.Context;

public interface Command {
      Context execute(Context context);
}
