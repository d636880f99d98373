/*
 * Sends a list of ComItems over an RS232 link in one pass. start connects the controller; after
 * the USB permission result, sendItemsIfReady writes every item if the link is connected, reports
 * success or failure and closes the controller. Text received from the device goes to the
 * OutputListener.
 */
package com.melrizo.player.util;

import android.content.Context;

import app.socket.ResultCallback;
import com.melrizo.player.util.rs232.Rs232Controller;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.ComItem;

import java.util.Iterator;
import java.util.List;

import app.comm.ComError;

public class ComItemSender {
    /**
     * Holds the items to send, in iteration order; each element is cast to ComItem.
     */
    private final List outputListener;
    private final ResultCallback resultCallback;
    private final OutputListener listener;
    private final Rs232Controller controller;

    public ComItemSender(Context context, ComConnection comConnection, List outputListener, ResultCallback resultCallback, OutputListener listener) {
        this.outputListener = outputListener;
        this.resultCallback = resultCallback;
        this.listener = listener;
        this.controller = new Rs232Controller(context, comConnection);
    }

    /**
     * Does nothing while the controller is busy. Otherwise it reports true after writing all
     * items, or false when not connected, and closes the controller in both cases.
     */
    private void sendItemsIfReady() {
        if (controller.isBusy()) {
            return;
        } else {
            if (controller.isConnected()) {
                Iterator iterator = outputListener.iterator();

                while (iterator.hasNext()) {
                    ComItem comItem = (ComItem) iterator.next();
                    controller.sendItem(comItem);
                }

                resultCallback.onResult(true);
            } else {
                resultCallback.onResult(false);
            }

            this.controller.close();
        }
    }

    public void start() {
        controller.connect(new Rs232Controller.Callback() {

            @Override
            public void onFailure(ComError error) {
            }

            @Override
            public void onPermissionResult(Rs232Controller.UsbPermission permission) {
                // The port is opened only on Granted. The send attempt still runs on any other
                // result and then reports false if the link is not connected.
                if (permission == Rs232Controller.UsbPermission.Granted) {
                    controller.open();
                }

                sendItemsIfReady();
            }

            @Override
            public void onMessage(String message) {
                listener.onOutput(message);
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onErrorRaised(ComError error) {
            }

            @Override
            public void onDetached() {
            }


            @Override
            public void onClosed() {
            }
        });

        // This call runs right after connect, and onPermissionResult makes another one. Each call
        // that finds the controller not busy reports a result and closes it.
        sendItemsIfReady();
    }

    public interface OutputListener {
        void onOutput(String output);
    }
}
