/*
 * Command-line entry point that starts one GarbageConsumerThread for each destination name after
 * the first three arguments. All of these threads share one provider URL, one destination type and
 * one selector.
 */
package common.jms.management;

public class GarbageConsumer
{

	public static void main(String[] args)
	{
	    // Four arguments is the minimum because at least one destination must follow the three
	    // fixed ones, and the usage path exits with status 0.
	    if (args.length < 4)
	    {
	        System.err.println("Usage : java GarbageConsumer [providerUrl] [isTopic] [messageSelector] "
                + "[destination jndi name]...[destination jndi name]");
	        System.exit(0);
	    }

	    // jms provider url (ex : t3://localhost:7001)
		String providerUrl = args[0];
	    // Destination type
		boolean isTopic = Boolean.parseBoolean(args[1]);
		// message-driven bean에서 사용하는 것과 같은 selector
		String messageSelector = (args[2].equals("")||args[2].equals("null"))? null: args[2];

		System.out.println ("providerUrl="+providerUrl);
		System.out.println ("isTopic="+isTopic);
		System.out.println ("messageSelector="+messageSelector);

		int max_params = args.length;
		// destination jndi name
		for (int i = 3 ; i < max_params; i++)
		{
			new GarbageConsumerThread(providerUrl, isTopic, messageSelector, args[i]).start();
		}
	}

}
