package com.evtevex.android.util;

import android.net.http.SslCertificate;

import java.security.cert.X509Certificate;

public final class SslErrorInfo {
   private static int SSL_NOTYETVALID = 0;
   private static int SSL_EXPIRED = 1;
   private static int SSL_IDMISMATCH = 2;
   private static int SSL_UNTRUSTED = 3;
   private static int SSL_MAX_ERROR = 4;
   private SslCertificate certificate;
   private int errors;

   private SslErrorInfo(int error, SslCertificate certificate) {
      this.addError(error);
      this.certificate = certificate;
   }

   private SslErrorInfo(int error, X509Certificate certificate) {
      this.addError(error);
      this.certificate = new SslCertificate(certificate);
   }

   private SslCertificate getCertificate() {
      return this.certificate;
   }

   // 有効なエラー番号ならビットを立てる
   private boolean addError(int error) {
      // Only 0 to 3 set a bit, so SSL_MAX_ERROR (4) and negative values are rejected and return
      // false. For example, error 2 sets bit 0b100.
      boolean valid = error >= 0 && error < SSL_MAX_ERROR;
      if(valid) {
         this.errors = 1 << error | this.errors;
      }

      return valid;
   }

   private int getPrimaryError() {
      int error;
      if(this.errors != 0) {
         // Scans from bit 3 down, so the highest recorded error wins. With no bits set it falls
         // through and returns SSL_NOTYETVALID (0).
         for(error = SSL_UNTRUSTED; error >= 0; --error) {
            if((this.errors & 1 << error) != 0) {
               return error;
            }
         }
      }

      error = SSL_NOTYETVALID;
      return error;
   }

   private boolean hasError(int error) {
      // Applies the same 0 to 3 range as addError, so out-of-range values report false instead of
      // testing an unrelated bit.
      boolean valid = error >= 0 && error < SSL_MAX_ERROR;
      if(!valid) {
         return false;
      }

      return (this.errors & 1 << error) != 0;
   }

   @Override
   public final String toString() {
      return "primary error: " + this.getPrimaryError() + " certificate: " + this.certificate;
   }
}
