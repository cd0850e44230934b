/*
 * Entry point that starts one JMSQueueStatsThread for each queue name after the provider URL, and
 * each thread polls its own queue independently.
 */
package common.jms.management;

public class JMSQueueStats 
{
	/**
	 * Constructor for JMSQueueStats.
	 */
	public JMSQueueStats() 
	{
		super();
	}
	
	public static void main(String[] args)
	{
		// At least one queue name is required, and the usage path exits with status 0.
		if (args.length <2)
		{
			System.err.println("Usage : java QueueStats [provider url] [queue jndi name]...[queue jndi name]");
			System.exit(0);
		}
		String providerUrl = args[0];

		System.out.println ("providerUrl="+providerUrl);
		int max_params = args.length;
		
		for (int i = 1 ; i < max_params; i++)
		{
			JMSQueueStatsThread queueStatsChecker = new JMSQueueStatsThread(providerUrl, args[i]);
			queueStatsChecker.start();
		}
	}
}
