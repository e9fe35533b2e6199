package ch.gardato.hateoas.server.reactive

import org.springframework.hateoas.Link
import org.springframework.hateoas.LinkRelation
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.reactive.WebFluxLinkBuilder

import reactor.core.publisher.Flux
import reactor.core.publisher.Mono

open class WebFluxLinkBuilderDsl<C, R : RepresentationModel<R>>(
    private val controller: Class<C>,
    private val resource: R,
    private val links: MutableList<Mono<Link>> = mutableListOf()
) {

    fun <R> linkTo(func: C.() -> R): WebFluxLinkBuilder.WebFluxBuilder {
        return WebFluxLinkBuilder.linkTo(WebFluxLinkBuilder.methodOn(controller).run(func))
    }

    fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: String): Mono<Link> {
        // The builder's own withRel takes precedence here, so the link is registered explicitly
        return withRel(LinkRelation.of(rel)).toMono().also { links.add(it) }
    }

    fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: LinkRelation): Mono<Link> {
        // The builder's own withRel wins over this extension, so this call does not recurse.
        return withRel(rel).toMono().also { links.add(it) }
    }

    /**
     * Concatenates the links in registration order. If none were registered, the resource is
     * emitted unchanged.
     */
    fun build(): Mono<R> = Flux.concat(links)
            .collectList()
            .map { resource.add(it) }
}
