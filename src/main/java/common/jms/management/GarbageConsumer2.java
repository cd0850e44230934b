/*
 * A simpler variant of GarbageConsumer that takes only a provider URL and destination names,
 * starting one GarbageConsumerThread2 per name with no type or selector options.
 */
package common.jms.management;

public class GarbageConsumer2
{

    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.err.println("Usage : java GarbageConsumer [providerUrl] " + "[destination jndi name]...[destination jndi name]");
            System.exit(0);
        }

        // jms provider url (ex : t3://localhost:7001)
        String providerUrl = args[0];

        System.out.println ("providerUrl="+providerUrl);

        int max_params = args.length;
        // destination jndi name
        for (int i = 1; i < max_params; i++)
        {
            new GarbageConsumerThread2(providerUrl, args[i]).start();
        }
    }

}
