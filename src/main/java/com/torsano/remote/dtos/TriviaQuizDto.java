/*
 * Holds a trivia quiz with its title and question list, and converts it to and from
 * kotlinx.serialization formats. $serializer maps the fields to elements 0–3 under the keys id,
 * engagementUnitId, title and questions. The questions element goes through an ArrayListSerializer
 * over TriviaQuizQuestionDto.$serializer, so each nested question, and in turn its answers, is
 * handled by its own serializer. Decoding collects a bit mask of the elements seen, and the
 * constructor refuses the object unless all four keys arrived, though every value but id may be
 * null.
 */
package com.torsano.remote.dtos;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class TriviaQuizDto {
  public final String quizId;
  public final String engagementUnitId;
  public final String title;
  /**
   * Raw List; once decoded it holds TriviaQuizQuestionDto objects built by the nested serializer,
   * or null if the input sent null.
   */
  public final List questions;
  public static final TriviaQuizDto.Companion Companion = new TriviaQuizDto.Companion();

  // seenFields holds one bit per serialized field; every field is required.
  public TriviaQuizDto(int seenFields, String quizId, String engagementUnitId, String title, List questions) {
    // Each bit is checked in element order before its field is set; for example seenFields 7
    // (1+2+4) fills id, engagementUnitId and title, then throws MissingFieldException("questions")
    // at bit 8.
    if ((seenFields & 1) == 0) {
      throw new MissingFieldException("id");
    }
    this.quizId = quizId;
    if ((seenFields & 2) == 0) {
      throw new MissingFieldException("engagementUnitId");
    }
    this.engagementUnitId = engagementUnitId;
    if ((seenFields & 4) == 0) {
      throw new MissingFieldException("title");
    }
    this.title = title;
    if ((seenFields & 8) == 0) {
      throw new MissingFieldException("questions");
    }
    this.questions = questions;
  }

  public final String getQuizId() {
    return this.quizId;
  }

  public final List getQuestions() {
    return this.questions;
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TriviaQuizDto)) {
      return false;
    }
    TriviaQuizDto dto = (TriviaQuizDto) other;
    // The questions lists compare through List.equals, which uses TriviaQuizQuestionDto.equals on
    // each pair of entries.
    return Intrinsics.areEqual(this.quizId, dto.quizId)
        && Intrinsics.areEqual(this.engagementUnitId, dto.engagementUnitId)
        && Intrinsics.areEqual(this.title, dto.title)
        && Intrinsics.areEqual(this.questions, dto.questions);
  }

  @Override
  public final int hashCode() {
    // Hashes the same four fields as equals, with null contributing 0 and a factor of 31 per step;
    // the list's hash comes from its entries' hashCode.
    int result = this.quizId.hashCode();
    result = result * 31 + (this.engagementUnitId == null ? 0 : this.engagementUnitId.hashCode());
    result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
    result = result * 31 + (this.questions == null ? 0 : this.questions.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    // Keys are the wire names; questions prints through the list's toString, which includes each
    // question's own toString.
    return "TriviaQuizDto(id=" + this.quizId + ", engagementUnitId=" + this.engagementUnitId
        + ", title=" + this.title + ", questions=" + this.questions + ")";
  }

  public static final class $serializer implements GeneratedSerializer<TriviaQuizDto> {
    public static final TriviaQuizDto.$serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      // Indexed like the descriptor: a plain string for id, then nullable wrappers for the two
      // strings and the question list.
      KSerializer<?>[] serializers = new KSerializer[]{
          stringSerializer,
          BuiltinSerializersKt.getNullable(stringSerializer),
          BuiltinSerializersKt.getNullable(stringSerializer),
          BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(TriviaQuizQuestionDto.$serializer.INSTANCE))};
      return serializers;
    }

    @Override
    public TriviaQuizDto deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeDecoder composite = decoder.beginStructure(descriptor);
      boolean reading = true;
      List questions = null;
      int seenFields = 0;
      String title;
      String engagementUnitId;
      String quizId;
      // Sequential mode reads elements 0–3 once each in order and sets the mask to 15, binary
      // 1111.
      if(composite.decodeSequentially()) {
        // All elements come in declaration order.
        quizId = composite.decodeStringElement(descriptor, 0);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        engagementUnitId = composite.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
        title = composite.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
        // A new ArrayListSerializer is built around the question serializer on each call; a
        // missing key inside any question throws from that question's own constructor.
        questions = composite.decodeNullableSerializableElement(descriptor, 3, new ArrayListSerializer<>(TriviaQuizQuestionDto.$serializer.INSTANCE), null);
        seenFields = 15;
      } else {
        // Left null so absent keys stay null until the constructor's mask check rejects them.
        title = null;
        engagementUnitId = null;
        quizId = null;

        while(reading) {
          // -1 ends the loop; any other value selects the element just reached in the input.
          int index = composite.decodeElementIndex(descriptor);
          switch(index) {
          case -1:
            reading = false;
            break;
          case 0:
            quizId = composite.decodeStringElement(descriptor, 0);
            seenFields |= 1;
            break;
          case 1:
            engagementUnitId = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, engagementUnitId);
            seenFields |= 2;
            break;
          case 2:
            title = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, title);
            seenFields |= 4;
            break;
          case 3:
            // The list decoded so far is passed as the previous value; what a repeated key does to
            // it is up to ArrayListSerializer.
            questions = composite.decodeNullableSerializableElement(descriptor, 3, new ArrayListSerializer<>(TriviaQuizQuestionDto.$serializer.INSTANCE), questions);
            seenFields |= 8;
            break;
          default:
            // An index beyond 3 throws instead of being ignored.
            throw new UnknownFieldException(index);
          }
        }
      }

      composite.endStructure(descriptor);
      return new TriviaQuizDto(seenFields, quizId, engagementUnitId, title, questions);
    }

    @Override
    public void serialize(Encoder encoder, TriviaQuizDto value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeEncoder composite = encoder.beginStructure(descriptor);
      // Elements go out in index order; null values in elements 1–3 are left for the encoder to
      // handle.
      composite.encodeStringElement(descriptor, 0, value.quizId);
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      composite.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.engagementUnitId);
      composite.encodeNullableSerializableElement(descriptor, 2, stringSerializer, value.title);
      // The raw KSerializer cast lets the raw List field pass as the serializer's value type.
      composite.encodeNullableSerializableElement(descriptor, 3, (KSerializer) new ArrayListSerializer<>(TriviaQuizQuestionDto.$serializer.INSTANCE), value.questions);
      composite.endStructure(descriptor);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    static {
      TriviaQuizDto.$serializer serializer = new TriviaQuizDto.$serializer();
      INSTANCE = serializer;
      // Four elements, indexed by addElement call order; false makes each key required, which the
      // constructor enforces through the mask.
      PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.TriviaQuizDto", serializer, 4);
      classDescriptor.addElement("id", false);
      classDescriptor.addElement("engagementUnitId", false);
      classDescriptor.addElement("title", false);
      classDescriptor.addElement("questions", false);
      descriptor = classDescriptor;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
  }

  public static final class Companion {
    public final KSerializer<TriviaQuizDto> serializer() {
      return TriviaQuizDto.$serializer.INSTANCE;
    }
  }
}
