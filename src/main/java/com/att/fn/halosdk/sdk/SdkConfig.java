/*
 * Holds the SDK's settings, built by chaining with* calls on SdkConfigBuilder and then calling
 * build, which copies the builder's fields into the private constructor. After build, the context
 * and project id are fixed. Environment, client id, client information, debug and test flags can
 * still be changed through setters. configValue is not part of the builder, so it stays null until
 * setConfigValue is called.
 */
package com.att.fn.halosdk.sdk;

import android.content.Context;

import com.att.fn.halosdk.sdk.model.fn.ClientInformation;
import com.att.halox.common.beans.ProjectId;

public class SdkConfig {

  private Context context;
  private ClientInformation clientInformation;
  private ProjectId projectId;
  private String environment;
  private String clientId;
  private boolean debugEnabled;
  private String redirectUri;
  private boolean testMode;
  private String configValue;

  /**
   * Private, so instances come only from SdkConfigBuilder.build. No values are checked, and a null
   * or false left unset in the builder arrives here unchanged.
   */
  private SdkConfig(Context context, String clientId, ProjectId projectId,
      boolean debugEnabled,
      String environment,
      ClientInformation clientInformation,
      String redirectUri,
      boolean testMode) {
    this.context = context;
    setClientId(clientId);
    this.projectId = projectId;
    this.debugEnabled = debugEnabled;
    setEnvironment(environment);
    setClientInformation(clientInformation);
    setTestMode(testMode);
    setRedirectUri(redirectUri);
  }

  public Context getContext() {
    return context;
  }

  public ClientInformation getClientInformation() {
    return clientInformation;
  }

  public void setClientInformation(ClientInformation clientInformation) {
    this.clientInformation = clientInformation;
  }

  public ProjectId getProjectId() {
    return projectId;
  }

  public String getEnvironment() {
    return environment;
  }

  public void setEnvironment(String environment) {
    this.environment = environment;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setTestMode(boolean testMode) {
    this.testMode = testMode;
  }

  public void setRedirectUri(String redirectUri) {
    this.redirectUri = redirectUri;
  }

  public String getClientId() {
    return clientId;
  }

  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  /**
   * Reports the debugEnabled flag, set through withDebugEnabled or setDebugEnabled.
   */
  public boolean isLoggingEnabled() {
    return debugEnabled;
  }

  public boolean isTestMode() {
    return testMode;
  }

  /**
   * The EAP token handed out without a SIM when not in production (test mode).
   */
  public String getConfigValue() {
    return configValue;
  }

  /**
   * This is the only way configValue gets a value.
   */
  public void setConfigValue(String configValue) {
    this.configValue = configValue;
  }

  /**
   * Each call returns a fresh builder whose fields start as null or false.
   */
  public static SdkConfigBuilder builder() {
    return new SdkConfigBuilder();
  }

  /**
   * build creates a new SdkConfig from the builder's current values, so one builder can produce
   * several configs. Later with* calls do not change a config that has already been built.
   */
  public static class SdkConfigBuilder {

    private Context context;
    private ProjectId projectId;
    private String environment;
    private String clientId;
    private ClientInformation clientInformation;
    private boolean debugEnabled;
    private boolean testMode;
    private String redirectUri;

    public SdkConfigBuilder withContext(Context context) {
      this.context = context;
      return this;
    }

    public SdkConfigBuilder withClientInformation(ClientInformation clientInformation) {
      this.clientInformation = clientInformation;
      return this;
    }

    public SdkConfigBuilder withProjectId(ProjectId projectId) {
      this.projectId = projectId;
      return this;
    }

    public SdkConfigBuilder withEnvironment(String environment) {
      this.environment = environment;
      return this;
    }

    public SdkConfigBuilder withClientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public SdkConfigBuilder withDebugEnabled(boolean debugEnabled) {
      this.debugEnabled = debugEnabled;
      return this;
    }

    public SdkConfigBuilder withTestMode(boolean testMode) {
      this.testMode = testMode;
      return this;
    }


    /**
     * Nothing here checks for missing fields. For example, a build without withContext gives a
     * config whose getContext returns null.
     */
    public SdkConfig build() {
      return new SdkConfig(context, clientId, projectId, debugEnabled, environment,
          clientInformation, redirectUri, testMode);
    }
  }

}
