/*
 * The reader, the commanders and the writer all share one socket and one logger. readQueue is
 * filled by the reader and handed to the commanders, while writeQueue is handed to the commanders
 * and drained by the writer.
 */
package common.main;

import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Socket을 통해 메시지를 읽어들이는 thread를 생성하고, 
 * 설정 파일에서 지정한 업무 처리 thread들을 생성한다.
 * 각각의 thread들은 서로 공통 queue에 의해 통신한다.
 */
public class CommonMain {
    protected Logger logger = null;
    protected Socket socket = null;

    protected BlockingQueue readQueue = new LinkedBlockingQueue();
    protected BlockingQueue writeQueue = new LinkedBlockingQueue();
    private Configuration config = null;
    /**
     * Number of Commander threads used when commander.size is absent from the configuration.
     */
    private int DEFAULT_COMMANDER_SIZE = 2;

    protected CommonMain(Socket socket, Configuration config) throws ClassNotFoundException {
        this.socket = socket;
        this.config = config;
        this.logger = Logger.getLogger(CommonMain.class);

        // init is called from the constructor, so a subclass override runs before that subclass's
        // own field initializers.
        init();
    }

    protected CommonMain(Socket socket, Configuration config, Logger logger) {
        this.socket = socket;
        this.config = config;

        this.logger = logger;

        init();
    }

    protected void init() {
    }

    public final void run() {
        new SocketReader(socket, readQueue, config, logger).start();
        int size = config.getInt("commander.size", DEFAULT_COMMANDER_SIZE);
        for(int i=0;i<size;i++) {
            new Commander(socket, readQueue, writeQueue, config, logger).start();
        }
        new SocketWriter(socket, writeQueue, logger).start();
    }
}
