/*
 * Implements HaloXRSA as string-in, string-out encryption over HaloXDefaultRSAUtils. encrypt turns
 * the text into bytes, encrypts them and passes the result to CipherTextEncoder.encode, and
 * decrypt reverses this with CipherTextDecoder.decode before decrypting and building a String. The
 * synchronous methods return null for a build whose release is not DROID_SMART_DEVICE, for empty
 * text, for a missing parameter and for any crypto exception. The listener variants run the
 * synchronous method inside a task given to TaskUtils.execute and pass its result, null included,
 * to the listener.
 */
package com.att.halox.common.rsa;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.utils.LogUtils;
import com.dalvarel.IProtocol.rsa.DecryptListener;
import com.dalvarel.IProtocol.rsa.EncryptListener;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.util.TaskUtils;
import com.dalvarel.itool.ItoolUtils;

class HaloXRSAImpl implements HaloXRSA {

    /**
     * Here parameter only has to be non-null and is otherwise unused. A missing key pair is
     * reported by an exception and not by null, because it is thrown outside the try.
     */
    @Override
    public String decrypt(final String cipherText, final Object parameter) {
        if(!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)){
            final String message="the build is not for droid smart device in HaloXSecurityHolder A2!";
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            return null;
        }
        
        if(ItoolUtils.isEmpty(cipherText)){
            return null;
        }
        
        if(parameter==null){
            return null;
        }
        
        if(!HaloXDefaultRSAUtils.isInitialized()){
            throw new IllegalArgumentException("keyStore is not initialized,please take the decryption first !");
        }else{
            try{
                return new String(HaloXDefaultRSAUtils.decrypt(CipherTextDecoder.decode(cipherText)));
            }catch(Exception e){
                return null;
            }
        }
        
    }

    /**
     * With a null listener no task is started, since the result could not be delivered.
     */
    @Override
    public void decrypt(final String cipherText, final Object parameter, final DecryptListener listener) {
        if(listener==null){
             return;
        }
        TaskUtils.execute(new Task() {
            
            @Override
            public void onTask() {
                listener.onDecrypt(HaloXRSAImpl.this.decrypt(cipherText, parameter));
            }
        });
       
    }

    @Override
    public String encrypt(final String plainText, final Object parameter) {
        if(!ReleaseID.DROID_SMART_DEVICE.equals(SdkConfiguration.make_Release)){
            final String message="the build is not for droid smart device in HaloXSecurityHolder A1!";
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            return null;
        }
        
        // The Context is required so that initializeRSAEngine can create the key pair on first
        // use.
        if(parameter==null || !(parameter instanceof Context)){
            final String message="the second parameter of HaloXSecurityHolder.encrypt() is not android.content.Context type or the the second parameter is null !";
            LogUtils.d(HaloXSecurityAgent.class.getSimpleName(), message);
            return null;
        }
        
        if(ItoolUtils.isEmpty(plainText)){
            return null;
        }
        // Creates the key pair only if it is missing; generation errors are only logged, so a
        // failed setup surfaces as a null return below.
        HaloXSecurityAgent.initializeRSAEngine((Context)parameter);
        try{
            // getBytes uses the platform default charset, and decrypt rebuilds the String with the
            // same default, so both ends must share it.
            return CipherTextEncoder.encode(HaloXDefaultRSAUtils.encrypt(plainText.getBytes()));
        } catch(Exception e){
            return null;
        }
    }

    @Override
    public void encrypt(final String plainText, final Object parameter, final EncryptListener listener) {
        if(listener==null){
            return;
        }
        TaskUtils.execute(new Task() {
            
            @Override
            public void onTask() {
                listener.onEncrypt(HaloXRSAImpl.this.encrypt(plainText, parameter));
            }
        });
       
    }
    
}
